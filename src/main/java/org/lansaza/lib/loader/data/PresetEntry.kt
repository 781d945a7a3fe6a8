package org.lansaza.lib.loader.data

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.coroutineTag
import org.lansaza.lib.loader.caching.MetadataCache
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream
import com.google.gson.JsonObject
import org.lansaza.lib.KEnv

abstract class PresetEntry(
    private val pack: PresetPack
) : LoaderEntry(),
    HasPresetVariant {

    /**
     * The variant comes from the URL's file name. The build default is used when the URL has no
     * last path segment.
     */
    override val presetVariant: PresetVariant by lazy {
        getUrl().lastPathSegment
            ?.let { PresetVariant.fromFileName(it) }
            ?: BuildEnv.variant()
    }

    interface Filter {
        fun matches(name: String): Boolean
    }

    fun getVariant(): PresetVariant {
        return presetVariant
    }

    private var loadJob: Job? = null
    private var callback: ((PresetEntry) -> Unit)? = null

    override fun getBadge(): Int {
        return if (!getPack().license.hasProAccess() && getPack().license.requiresPro()) {
            1
        } else {
            0
        }
    }

    @WorkerThread
    @Throws(PackageManager.NameNotFoundException::class, IOException::class)
    protected abstract fun loadMetaData(context: Context): String?

    protected abstract fun applyMetaData(data: String)

    /**
     * The preset_info object of the preset JSON (this variant's or a komponent's) in the archive
     * [stream], null when the archive has none.
     */
    protected fun readPresetInfo(stream: InputStream): String? {
        val names = setOf(getVariant().configJsonFileName, PresetVariant.komponent().configJsonFileName)
        val zip = ZipInputStream(stream)
        while (zip.nextEntry?.takeIf { it.name !in names } != null) {
            // Skip to the preset JSON
        }
        val json = zip.takeIf { it.available() > 0 }?.bufferedReader()?.readText() ?: return null
        return KEnv.getGson().fromJson(json, JsonObject::class.java)?.getAsJsonObject("preset_info")?.toString()
    }

    /**
     * Loads metadata for this entry in background (from cache when available) and applies it.
     *
     * *Should be called from main thread*
     */
    @MainThread
    @Synchronized
    fun fetchMetaDataAsync(context: Context) {
        // Don't fetch data twice
        if (loadJob?.isActive == true) {
            // Only an active job blocks a new fetch. After it completes, another call runs again,
            // normally served from the cache.
            return
        }

        loadJob = GlobalScope.launch(Dispatchers.IO) {
            try {
                val appContext = context.applicationContext
                val metaDataCache = MetadataCache.getInstance(appContext)
                // The cache is keyed by getUrl(). Only non-null loaded data is stored, so a null
                // result is retried on the next fetch.
                var data = metaDataCache.read(getUrl())
                if (data == null) {
                    data = loadMetaData(appContext)
                    if (data != null) {
                        metaDataCache.write(getUrl(), data)
                    }
                }

                // Data is applied and the callback runs on the main thread. Null or empty data
                // applies nothing and skips the callback.
                launch(Dispatchers.Main) {
                    if (!data.isNullOrEmpty()) {
                        applyMetaData(data)
                        callback?.invoke(this@PresetEntry)
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a missing package or an I/O error, is only logged, and
                // the callback is not invoked.
                KLog.warning(coroutineTag(this), "Unable to load preset meta data", e)
            }
        }
    }

    /**
     * The callback is read when the main-thread step runs, so one set after the fetch started
     * still gets the result.
     */
    fun setCallback(callback: ((PresetEntry) -> Unit)?) {
        this.callback = callback
    }

    fun getCallback(): ((PresetEntry) -> Unit)? {
        return callback
    }

    override fun getPack(): PresetPack {
        return pack
    }

    /** The preview image inside the preset archive, for Glide (see LoaderGlideModule). */
    fun getPreviewUri(): String =
        KustomArchiveUri.create(getUrl(), presetVariant.configThumbPortraitFileName).toString()

}

/*
 * Loads a source's metadata string on a background coroutine, trying MetadataCache first and
 * falling back to the subclass's loadContent, whose result is then cached. The string goes to
 * setContent and then the listener on the main thread.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.loader.caching.MetadataCache

/**
 * Base information about a preset
 */
abstract class BaseDataSource(open val pack: DataRecord) : LoaderEntryDetails(), DataSource {

    /**
     * 1 only when the location is remote and not local, otherwise 0.
     */
    override val flags: Int
        get() = if (pack.location.isLocal || !pack.location.isRemote) {
            0
        } else {
            1
        }

    override val variantConfig: PresetVariant
        get() = variantLazy.value

    // Variant stored in the preset URI, or the build's default one
    private val variantLazy: Lazy<PresetVariant> = lazy {
        // Lazy, so the subclass's uri is read on first access rather than during base
        // construction.
        PresetLocator.fromUri(uri).variant ?: BuildEnv.getEnv().defaultPresetVariant
    }
    /**
     * Current load job, read and replaced only while holding this object's monitor.
     */
    private var job: Job? = null
    var listener: (BaseDataSource.() -> Unit)? = null

    /**
     * Runs on an IO thread and only on a cache miss; a null result is not cached and skips
     * setContent.
     */
    @Throws(IOException::class)
    protected abstract fun loadContent(context: Context): String?

    protected abstract fun setContent(value: String)

    fun load(context: Context) {
        // Acquire monitor to prevent from starting multiple jobs
        synchronized(this@BaseDataSource) {
            // A call made while a load is still running is ignored; once the load has finished, a
            // new call starts another job that checks the cache first again.
            if (job?.isActive != true) {
                job = GlobalScope.launch(context = Dispatchers.IO) {
                    try {
                        val safeContext = context.applicationContext
                        val metadata = MetadataCache.getInstance(safeContext)
                        var result = metadata.read(uri)
                        if (result == null) {
                            result = loadContent(safeContext)
                            result?.let {
                                tag()
                                uri
                                metadata.write(uri, it)
                            }
                        }
                        // This block is a child of the IO job, so job stays active until
                        // setContent and the listener have run; the listener runs even when result
                        // is null.
                        launch(context = Dispatchers.Main) {
                            result?.let { setContent(it) }
                            this@BaseDataSource.listener?.invoke(this@BaseDataSource)
                        }
                    } catch (e: Exception) {
                        KLog.warnWithError(tag(), "Unable to load preset meta data", e)
                    }
                }
            }
        }
    }

    /**
     * A filter interface that accepts or not a String value
     */
    interface StringFilter {
        fun accept(value: String): Boolean
    }
}

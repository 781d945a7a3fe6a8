/*
 * Exposes device-level settings and derived display limits as a per-context singleton built
 * through SingletonHolder. Stored values go through LocalConfigClient's getString and setString.
 * The calendar list and the external storage root are cached, and onConfigChanged drops both.
 * Bitmap limits, the provider authority and the MIUI check are computed once per instance by lazy
 * delegates. The storage root lives in the companion, so it is shared by every instance and backs
 * the public folder paths.
 */
package org.lansaza.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import java.io.File
import java.util.UUID
import kotlin.math.max
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.nullIfEmpty
import org.lansaza.lib.options.TapFeedback
import org.lansaza.lib.serialization.ListSerializer
import org.lansaza.lib.utils.DisplayUtils
import org.lansaza.lib.utils.LauncherResolver
import org.lansaza.lib.utils.SingletonHolder

class DeviceConfig private constructor (c: Context) : LocalConfigClient(c, true) {

    /**
     * Twice the larger screen dimension, so a 2400 px screen gives 4800; fixed after the first
     * read.
     */
    private val defaultMaxBitmapWidthHeightLazy by lazy {
        DisplayUtils.getMaxScreenDimension(context) * 2
    }

    private val maxBitmapPixelSizeLazy by lazy {
        // Floors the dimension at 1080, so an 800 px screen yields 1080*1080*2 = 2,332,800 pixels
        // and a 2400 px one yields 11,520,000.
        val maxDimension = max(1080, DisplayUtils.getMaxScreenDimension(context))
        maxDimension * maxDimension * 2
    }
    private val localContentProviderAuthorityLazy by lazy {
        String.format("%s.provider", context.packageName)
    }
    private val isMiUiLazy by lazy {
        context.isPackageInstalled("com.miui.home") || context.isPackageInstalled("com.miui.system")
    }

    // Cache instances
    private var calendarsCache: Array<String>? = null

    /**
     * Clears the calendar cache and the shared storage root so the next read reloads them; the
     * lazy values are not reset.
     */
    override fun onConfigChanged() {
        storageDir = null
        calendarsCache = null
    }

    val spanCount: Int
        get() {
            var nbColumns: Int

            val screenWidth = DisplayUtils.getDisplayWidth(context)
            // Widths above 960 give 6 columns, widths above 480 give 4, and anything else gives 2;
            // e.g. 720 gives 4 and exactly 480 gives 2.
            if (screenWidth > 960) {
                nbColumns = 6
            } else {
                nbColumns = if (screenWidth > 480){
                    4
                } else
                    2
            }
            if (nbColumns % 2 != 0) {
                throw IllegalArgumentException("Span must be multiple of 2")
            }
            return nbColumns
        }

    val defaultMaxBitmapWidthHeight: Int
        get() = defaultMaxBitmapWidthHeightLazy

    val localContentProviderAuthority: String
        get() = localContentProviderAuthorityLazy

    val maxBitmapPixelSize: Int
        get() = maxBitmapPixelSizeLazy

    val calendars: Array<String>
        get() {
            // Decoded once and reused until onConfigChanged; the fallback returns an empty array
            // while the cache is still null.
            if (calendarsCache == null) {
                calendarsCache = ListSerializer.decode(getString(_SETTINGS_CALENDARS, ""))
            }
            return calendarsCache?: emptyArray()
        }

    val playerPackages: HashSet<String>  get() {
        // Rebuilt on every read from a comma list: " a, b,,a " becomes {a, b}, and an empty
        // setting gives an empty set.
        return getString(_SETTINGS_PLAYERS, "")
                .split(",")
                .mapNotNull { it.trim().nullIfEmpty() }
                .toHashSet()
    }

    val tapFeedback: TapFeedback get() {
        return try {
            // The stored value must match a constant name exactly; unknown or mis-cased names fall
            // back to VIBRATE.
            TapFeedback.valueOf(getString(_SETTINGS_TAP_FEEDBACK, "VIBRATE"))
        } catch (ex: IllegalArgumentException) {
            TapFeedback.VIBRATE
        }
    }

    val guid: String get() {
        // Locking the instance keeps concurrent first reads from generating and storing two
        // different ids.
        synchronized(this) {
            var guid: String = getString(_SETTINGS_GUID, "")
            if (guid.isEmpty()) {
                guid = UUID.randomUUID().toString()
                setString(_SETTINGS_GUID, guid)
            }
            return guid
        }
    }

    fun isPlayerPackage(pkg: String?): Boolean {
        if (pkg.isNullOrBlank()) {
            return false
        }
        // A non-empty configured set decides alone, so an unlisted package returns false. Only an
        // empty set falls back to asking LauncherResolver for an activity name, and null counts as
        // false.
        return playerPackages.takeIf { it.isNotEmpty() }
                ?.contains(pkg) ?: LauncherResolver.getActivityNameForPackage(context, pkg)?.isNotBlank() ?: false
    }

    val isMiUi: Boolean
        get() = isMiUiLazy

    companion object : SingletonHolder<DeviceConfig, Context>(::DeviceConfig) {
        const val _SETTINGS_PLAYERS = "settings_player"
        const val _SETTINGS_CALENDARS = "settings_calendars"
        const val _SETTINGS_TAP_FEEDBACK = "settings_tapfeedback"
        const val _SETTINGS_GUID = "settings_guid"

        // External storage root, cached until the config changes
        private var storageDir: File? = null
            @SuppressLint("SdCardPath")
            get() {
                // A mounted root is cached, but the /sdcard fallback is not, so the storage state
                // is checked again on the next call.
                field?.let { return it }
                val state = Environment.getExternalStorageState()
                return if (state == "mounted") {
                    field = Environment.getExternalStorageDirectory()
                    field
                } else {
                    KLog.warn(logTag(), "Unable to get external storage dir, state: $state")
                    File("/sdcard")
                }
            }

        val kustomPublicFolder: File
            get() = File(storageDir, "Kustom")

        val kustomPublicFolderPath: String
            get() = kustomPublicFolder.absolutePath
    }
}

/*
 * Holds general app settings read from the local config store, along with device facts:
 * display-based scale values, country, manufacturer, package names and a user-chosen storage tree
 * URI. Most values are reread on each call. The KPI multiplier, country code, device flags and
 * provider authority are computed once per instance through lazy properties, and the calendar list
 * stays cached until onConfigChanged clears it. Storage helpers all start from getStorageUri, so
 * without a stored URI backed by a persisted read and write grant they return null or create
 * nothing.
 */
package org.lansaza.config

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.telephony.TelephonyManager
import androidx.documentfile.provider.DocumentFile
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.TAG
import org.lansaza.lib.extensions.ensureDirectory
import org.lansaza.lib.extensions.findFile
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.options.TapFeedback
import org.lansaza.lib.remoteconfig.RemoteConfig
import org.lansaza.lib.serialization.ListSerializer
import org.lansaza.lib.utils.DisplayUtils
import org.lansaza.lib.utils.LauncherResolver
import org.lansaza.lib.utils.SingletonHolder
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

/**
 * General settings repository
 */
class MainSettings private constructor(context: Context) : LocalConfigClient(context, true) {

    /**
     * Lazy values are not reset here and keep their first result.
     */
    override fun onConfigChanged() {
        calendarsCache = null
    }

    /**
     * Creates cacheDir/folder if it is missing, with an editor or service subfolder when editor is
     * non-null.
     */
    fun getCacheFolder(folder: String, editor: Boolean? = null): File {
        var cacheFolder = File(context.cacheDir, folder)
        if (editor != null) {
            cacheFolder = File(cacheFolder, if (editor) "editor" else "service")
        }
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs()
        }
        return cacheFolder
    }

    /**
     * Returns the stored KPI scale factor, or a default one based on the screen size
     */
    private val kpiMultiplierLazy: Lazy<Double> = lazy {
        // A stored value counts only if it parses to a positive number. Otherwise the shorter
        // screen side divided by 720 is saved and used, so a 1080x2400 screen gives 1.5, and a
        // stored "0" gets replaced.
        val stored = getString(kpiMultiplierPref).nullIfBlank()
            ?.toDoubleOrNull()
            ?.takeIf { it > 0 }
        val value = if (stored != null) {
            stored
        } else {
            val screenSize = DisplayUtils.getDisplaySize(context)
            (min(screenSize.x, screenSize.y) / 720.0).also {
                setString(kpiMultiplierPref, it.toString())
            }
        }
        KLog.infoFormat(
            TAG,
            "Default KPI multiplier: %.2f",
            value.toFloat()
        )
        value
    }

    /**
     * Uses the SIM country, then the network country, then the default locale's country, with each
     * blank value falling through. An exception gives "", and the result is lowercased.
     */
    private val countryCodeLazy: Lazy<String> = lazy {
        try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.let {
                it.simCountryIso.nullIfBlank() ?: it.networkCountryIso.nullIfBlank() ?: Locale.getDefault().country
            } ?: Locale.getDefault().country
        } catch (e: Exception) {
            KLog.warnWithError(TAG, "Unable to get country", e)
            ""
        }.lowercase(Locale.ROOT)
    }

    // Scale factor of 2x, 3x or 4x depending on the display width
    fun getScaleFactor(displayContext: Context): Float {
        val width = DisplayUtils.getDisplayWidth(displayContext)
        // Thresholds are exclusive: a width of 1080 gives 4, 720 gives 3, and exactly 480 gives 2.
        return when {
            width > 960 -> 4.0f
            width > 480 -> 3.0f
            else -> 2.0f
        }
    }

    private val samsung: Boolean by lazy { Build.MANUFACTURER.equals("samsung", true) }

    private val miui: Boolean by lazy {
        isPackageInstalled(
            context,
            "com.miui.home"
        ) || isPackageInstalled(context, "com.miui.system")
    }

    private val authorityLazy: Lazy<String> = lazy { String.format("%s.provider", context.packageName) }

    fun getColumnCountForMax(displayContext: Context): Int {
        // The height is floored at 1080, squared and doubled: a height of 2400 gives 11,520,000
        // and 800 gives 2,332,800.
        return 2 * max(1080, DisplayUtils.getDisplayHeight(displayContext)).let { it * it }
    }

    fun getColumnCount(displayContext: Context): Int {
        return 2 * DisplayUtils.getDisplayHeight(displayContext)
    }

    private var calendarsCache: Array<String>? = null
    fun getCalendarIds(): Array<String> {
        return calendarsCache ?: run {
            // The ids are decoded and sorted once, and the same array is returned until
            // onConfigChanged drops it.
            calendarsCache = ListSerializer.decode(getString(calendarsPref, "")).sortedArray()
            calendarsCache
        } ?: arrayOf()
    }

    fun getTapFeedback(): TapFeedback {
        return try {
            TapFeedback.valueOf(getString(tapFeedbackPref, "VIBRATE"))
        } catch (e: IllegalArgumentException) {
            TapFeedback.VIBRATE
        }
    }

    fun getPlayerPackages(): HashSet<String> {
        // Entries are trimmed and blanks dropped, so "a, ,b" yields {a, b}.
        return getString(playerPref, "")
            .split(",")
            .mapNotNull { it.trim().nullIfBlank() }
            .toHashSet()
    }

    fun isPackageSelected(name: String?): Boolean {
        if (name.isNullOrBlank()) {
            return false
        }
        val players = getPlayerPackages()
        // A non-empty user list decides alone. When it is empty, the remote config list is
        // checked, and failing that, any package for which LauncherResolver finds an activity name
        // counts as selected.
        if (!players.isEmpty()) {
            return players.contains(name)
        } else if (RemoteConfig.getInstance(context).packages.contains(name)) {
            return true
        }
        val componentName = LauncherResolver.getActivityNameForPackage(context, name)
        return !componentName.isNullOrBlank()
    }

    /**
     * Synchronized so that concurrent first calls on the shared instance cannot generate and store
     * two different ids.
     */
    @Synchronized
    fun getOrCreateGuid(): String {
        var guid = getString(guidPref, "")
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString()
            setString(guidPref, guid)
        }
        return guid
    }

    fun getMigrationMarkerFile(): File {
        val extDir = Environment.getExternalStorageDirectory()
        return File(
            File(extDir, "Kustom"),
            ".${BuildEnv.getInstance().config.packageName}.migrated"
        )
    }

    @Synchronized
    fun getDefaultFolders(): List<String> {
        val defaultFolders = listOf(
            BuildEnv.getInstance().config.folderName,
            PresetVariant.komponent().folderName,
            "fonts",
            "autosave",
            "icons"
        )
        // With no usable storage URI the lookup is null and nothing is created, but the list is
        // still returned.
        defaultFolders.forEach {
            getStorageDocumentFile(it)?.ensureDirectory()
        }
        return defaultFolders
    }

    fun isMiui() = miui

    fun isSamsung() = samsung

    fun getAuthority() = authorityLazy.value

    fun getKpiMultiplier() = kpiMultiplierLazy.value

    fun getCountryCode() = countryCodeLazy.value

    fun getStorageDocumentFile(child: String? = null): DocumentFile? {
        getStorageUri()?.also { treeUri ->
            if (child != null) {
                // The child is appended URI-encoded, so "fonts" is added as %2Ffonts to the tree
                // URI string.
                val fileUri = Uri.parse(treeUri.toString() + Uri.encode("/$child"))
                return DocumentFile.fromTreeUri(context, fileUri)
            }
            return DocumentFile.fromTreeUri(context, treeUri)
        } ?: run {
            return null
        }
    }


    fun findDocumentFile(type: String, path: String): DocumentFile? {
        return getStorageUri()?.let { treeUri ->
            DocumentFile.fromTreeUri(context, treeUri)?.findFile(type, path)
        }
    }

    fun getStorageUri(ignorePermissions: Boolean = false): Uri? {
        val value = getString(storageUriPref, "")
        if (value.isBlank()) {
            return null
        }
        return try {
            val uri = Uri.parse(value)
            if (!ignorePermissions) {
                // The URI is accepted only if some persisted grant has both read and write access
                // and its URI text occurs in the stored one, compared case-insensitively, so a
                // grant on a parent tree also matches. Any parse or resolver failure gives null.
                if (context.contentResolver.persistedUriPermissions
                        .any {
                            uri.toString().lowercase(Locale.ROOT)
                                .contains(it.uri.toString().lowercase(Locale.ROOT)) && it.isReadPermission && it.isWritePermission
                        }
                ) uri else null
            } else {
                uri
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Stores the text only; the persisted grant that getStorageUri checks is not taken here.
     */
    fun setStorageUri(uri: Uri) {
        setString(storageUriPref, uri.toString())
    }

    companion object : SingletonHolder<MainSettings, Context>(::MainSettings) {
        const val playerPref = "settings_player"
        const val calendarsPref = "settings_calendars"
        const val tapFeedbackPref = "settings_tapfeedback"
        const val guidPref = "settings_guid"
        const val storageUriPref = "main_storage_uri"
        const val kpiMultiplierPref = "kpi_multiplier"

        const val idPrefix = "@id:"
    }
}

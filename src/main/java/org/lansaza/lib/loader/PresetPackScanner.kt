package org.lansaza.lib.loader

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KEnvType
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.DocumentPack
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetFolder
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.remoteconfig.RemoteConfig

/**
 * Scans and collects preset pack data records from multiple sources.
 */
class PresetPackScanner(
    private val context: Context,
    private val presetVariant: PresetVariant,
    private val remoteConfig: RemoteConfig,
    private val loadAll: Boolean = false,
    private val featuredConfigName: String? = KEnvType.fromExtension(presetVariant.fileExtension).featuredConfigName,
    private val presetFolder: String = presetVariant.folderName,
    private val sdCardRoot: DocumentFile? = null
) {
    /**
     * Result order is featured, then storage, then autosave backups, then APK packs. Duplicates
     * across sources are kept.
     */
    fun rescanPacks(): ArrayList<PresetPack> {
        val startTime = System.currentTimeMillis()
        val allPacks = ArrayList<PresetPack>()

        // 1. Featured packs
        val filter = object : PresetEntry.Filter {
            override fun matches(name: String): Boolean {
                // This is a case-sensitive suffix match that requires the dot. Only the storage
                // and APK scans use it; featured packs are not filtered.
                return name.endsWith(".${presetVariant.fileExtension}")
            }
        }
        val staticPacks = featuredConfigName?.let { remoteConfig.getRemoteValue(context, it) }
            ?.let { FeaturedPresetPack.loadFeaturedPacks(context, it, loadAll) }.orEmpty()
        KLog.info(tag(), "Featured packs found: ${staticPacks.size}")
        allPacks.addAll(staticPacks)

        // 2. SD Card source
        if (sdCardRoot != null) {
            // Storage and autosave scans run only when a storage root was supplied. Without one,
            // only featured and APK packs are returned.
            val sdPacks = PresetFolder.listFolders(sdCardRoot, presetFolder, filter, loadAll)
            KLog.info(tag(), "SD packs found: ${sdPacks.size}")
            allPacks.addAll(sdPacks)

            // Backups are read from the fixed "autosave" folder under the storage root, not from
            // presetFolder.
            val autoSavePacks = DocumentPack.create(sdCardRoot, "autosave", loadAll)
            KLog.info(tag(), "Backup packs found: ${autoSavePacks.size}")
            allPacks.addAll(autoSavePacks)
        }

        // 3. APK source
        val apkPacks = APKPresetPack.scan(context, presetVariant, filter, loadAll)
        KLog.info(tag(), "APK packs found: ${apkPacks.size}")
        allPacks.addAll(apkPacks)

        // This is wall-clock time, so a clock change during the scan skews the logged duration.
        val elapsed = System.currentTimeMillis() - startTime
        KLog.info(tag(), "Rescan complete in ${elapsed}ms: ${allPacks.size} packs found")

        return allPacks
    }

}

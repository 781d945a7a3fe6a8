package org.lansaza.lib.loader

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.LogExtensions
import org.lansaza.lib.loader.data.ApkPresetPack
import org.lansaza.lib.loader.data.BackupPresetPack
import org.lansaza.lib.loader.data.BaseDataSource
import org.lansaza.lib.loader.data.DataRecord
import org.lansaza.lib.loader.data.LoaderUtils
import org.lansaza.lib.loader.data.StoragePresetPack
import org.lansaza.lib.remoteconfig.RemoteConfigSnapshot

/**
 * Scans and collects preset pack data records from multiple sources.
 */
class PackScanner(
    private val context: Context,
    private val presetVariant: PresetVariant,
    private val remoteConfig: RemoteConfigSnapshot,
    private val loadAll: Boolean = false,
    private val presetProviderIntentFilter: String = presetVariant.presetProviderIntentFilter(),
    private val featuredConfigName: String = presetVariant.featuredConfigName(),
    private val presetFolder: String = presetVariant.presetFolder(),
    private val sdCardRoot: DocumentFile? = null
) {
    /**
     * Result order is featured, then storage, then autosave backups, then APK packs. Duplicates
     * across sources are kept.
     */
    fun rescanPacks(): ArrayList<DataRecord> {
        val startTime = System.currentTimeMillis()
        val allPacks = ArrayList<DataRecord>()

        // 1. Featured packs
        val filter = object : BaseDataSource.StringFilter {
            override fun accept(name: String): Boolean {
                // This is a case-sensitive suffix match that requires the dot. Only the storage
                // and APK scans use it; featured packs are not filtered.
                return name.endsWith(".${presetVariant.presetExtension()}")
            }
        }
        val staticPacks = LoaderUtils.loadFeaturedPacks(context, featuredConfigName, remoteConfig, loadAll)
        KLog.info(LogExtensions.tag(this), "Featured packs found: ${staticPacks.size}")
        allPacks.addAll(staticPacks)

        // 2. SD Card source
        if (sdCardRoot != null) {
            // Storage and autosave scans run only when a storage root was supplied. Without one,
            // only featured and APK packs are returned.
            val sdPacks = StoragePresetPack.scanFolder(sdCardRoot, presetFolder, filter, loadAll)
            KLog.info(LogExtensions.tag(this), "SD packs found: ${sdPacks.size}")
            allPacks.addAll(sdPacks)

            // Backups are read from the fixed "autosave" folder under the storage root, not from
            // presetFolder.
            val autoSavePacks = BackupPresetPack.scanBackups(sdCardRoot, "autosave", loadAll)
            KLog.info(LogExtensions.tag(this), "Backup packs found: ${autoSavePacks.size}")
            allPacks.addAll(autoSavePacks)
        }

        // 3. APK source
        val apkPacks = ApkPresetPack.scanApks(
            context,
            remoteConfig,
            presetFolder,
            presetProviderIntentFilter,
            filter,
            loadAll
        )
        KLog.info(LogExtensions.tag(this), "APK packs found: ${apkPacks.size}")
        allPacks.addAll(apkPacks)

        // This is wall-clock time, so a clock change during the scan skews the logged duration.
        val elapsed = System.currentTimeMillis() - startTime
        KLog.info(LogExtensions.tag(this), "Rescan complete in ${elapsed}ms: ${allPacks.size} packs found")

        return allPacks
    }

}

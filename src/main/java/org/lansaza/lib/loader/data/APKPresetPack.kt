package org.lansaza.lib.loader.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import org.lansaza.config.MainSettings
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KEnvType
import org.lansaza.lib.KFile
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.CLASSTAG
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.remoteconfig.RemoteConfig

/**
 * A pack of presets shipped inside an app (package packageName): the files of its variant folder,
 * read through the KFile authority (this app's assets, or the assets / provider of a pack app).
 */
open class APKPresetPack(
    val packageName: String,
    license: License,
    private val authority: String = packageName,
    private val folder: String = ""
) : PresetPack(Uri.parse("package:$packageName"), license) {

    override fun getId(): String = packageName

    override fun isInstalled(context: Context): Boolean = context.isPackageInstalled(packageName)

    override fun getTitle(context: Context): String = try {
        context.packageManager.let { pm ->
            pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
        }
    } catch (e: Exception) {
        packageName
    }

    /** Time of the app's last update, so packs of a newly updated app sort as recent. */
    override fun getLastModified(context: Context): Long = try {
        context.packageManager.getPackageInfo(packageName, 0).lastUpdateTime
    } catch (e: Exception) {
        0
    }

    override fun loadEntries(context: Context, filter: PresetEntry.Filter): List<PresetEntry> {
        val root = KFile.Builder().setAuthority(authority).appendPath(folder).build()
        return root.listFiles(context, object : KFile.Filter {
            override fun accept(name: String?): Boolean = name != null && filter.matches(name)
        }).map { APKPresetEntry(this, it) }
    }

    companion object {

        /**
         * The presets shipped in this app's own assets first, then every installed app whose
         * provider answers the variant's provider action. Apps with no preset of the variant are
         * left out. Presets of other apps need pro unless remote config supports their package.
         */
        fun scan(context: Context, variant: PresetVariant, filter: PresetEntry.Filter, proUser: Boolean): List<PresetPack> {
            val packs = mutableListOf<APKPresetPack>(
                APKPresetPack(context.packageName, License(proUser), MainSettings.getInstance(context).getAuthority(), variant.folderName)
            )
            val remoteConfig = RemoteConfig.getInstance(context)
            try {
                val action = KEnvType.fromExtension(variant.fileExtension).provider
                context.packageManager.queryIntentContentProviders(Intent(action), 0)
                    .mapNotNull { it.providerInfo }
                    .filter { it.authority != null && it.packageName != context.packageName }
                    .forEach {
                        packs.add(APKPresetPack(it.packageName,
                            License(proUser, !remoteConfig.isSupported(it.packageName)),
                            it.authority, variant.folderName))
                    }
            } catch (e: Exception) {
                KLog.w(CLASSTAG, "Unable to query preset providers: ${e.message}")
            }
            return packs.filter { it.loadEntries(context, filter).isNotEmpty() }
                .also { KLog.d(CLASSTAG, "Found ${it.size} app packs") }
        }
    }
}

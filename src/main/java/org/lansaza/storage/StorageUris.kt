package org.lansaza.storage

import android.net.Uri
import org.lansaza.config.DeviceConfig
import java.io.File

/** Where the shared files of the app's public storage folder are. */
object StorageUris {

    /** The icon pack (font file [packId]) in the public folder's "icons". */
    @JvmStatic
    fun iconPack(packId: String): Uri = Uri.fromFile(File(iconPacksFolder(), packId))

    @JvmStatic
    fun iconPacksFolder(): File = File(DeviceConfig.kustomPublicFolder, "icons")
}

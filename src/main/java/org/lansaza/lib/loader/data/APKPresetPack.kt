package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import org.lansaza.lib.extensions.isPackageInstalled

/**
 * A pack of presets shipped inside an installed app (package packageName).
 */
abstract class APKPresetPack(
    val packageName: String,
    license: License
) : PresetPack(Uri.parse("package:$packageName"), license) {

    override fun getId(): String = packageName

    override fun isInstalled(context: Context): Boolean = context.isPackageInstalled(packageName)
}

package org.lansaza.config

import android.content.Context

/**
 * The booster plug-in app (org.lansaza.booster): whether it is installed, remembered until
 * [refresh] (called when the user comes back from installing it).
 */
object Booster {
    const val PACKAGE_NAME = "org.lansaza.booster"

    @Volatile
    private var installed: Boolean? = null

    @JvmStatic
    fun isInstalled(context: Context): Boolean = installed
        ?: (context.packageManager.getLaunchIntentForPackage(PACKAGE_NAME) != null).also { installed = it }

    @JvmStatic
    fun refresh() {
        installed = null
    }
}

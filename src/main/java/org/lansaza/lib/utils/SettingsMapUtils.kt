package org.lansaza.lib.utils

import android.content.Context
import android.content.Intent

/**
 * Value maps for the settings pickers.
 */
object SettingsMapUtils {

    /**
     * Packages that receive media buttons (music players), mapped to their app label, sorted by label.
     */
    @JvmStatic
    fun getMusicPlayers(context: Context): Map<String, String> {
        val pm = context.packageManager
        return pm.queryBroadcastReceivers(Intent(Intent.ACTION_MEDIA_BUTTON), 0)
            .map { it.activityInfo.packageName }
            .distinct()
            .associateWith { PackageUtils.getLabelOrFallback(context, it, it).toString() }
            .toList()
            .sortedBy { it.second.lowercase() }
            .toMap()
    }
}

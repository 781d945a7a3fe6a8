/*
 * Maps package names to an activity or receiver class name and to display labels.
 * collectLauncherActivities builds the map in order: media button receivers, then activities that
 * can view an internal audio item overwrite the class name for packages already present, then
 * RemoteConfig packages still absent get their own package name as a placeholder value.
 * getActivityNameForPackage serves that map from activityCache, rebuilding it when an installed
 * package is missing, while getPackageActivityMap rebuilds it on each call and turns it into
 * labels.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.RemoteConfig

object LauncherResolver {

    /**
     * Guarded by synchronizing on itself and replaced as a whole on each rebuild.
     */
    private val activityCache = HashMap<String, String>()

    /**
     * Returns the activity name for this package, or an empty string if none is found
     */
    @JvmStatic
    fun getActivityNameForPackage(
        context: Context,
        pkg: String,
    ): String? {
        if (pkg.isNotEmpty()) {
            synchronized(activityCache) {
                // A cached value may equal the package itself when it came from the RemoteConfig
                // placeholder step.
                if (activityCache.containsKey(pkg)) {
                    return activityCache[pkg]
                }
                // Only installed packages trigger a rebuild; an empty, uninstalled or still-absent
                // package falls through to "".
                if (context.isPackageInstalled(pkg)) {
                    // Clearing before putAll drops entries for packages that no longer resolve.
                    activityCache.clear()
                    activityCache.putAll(collectLauncherActivities(context))
                    if (activityCache.containsKey(pkg)) {
                        return activityCache[pkg]
                    }
                }
            }
        }
        return ""
    }

    private fun collectLauncherActivities(context: Context): Map<String, String> {
        val map = HashMap<String, String>()
        addMediaButtonReceivers(context, map)
        addActivityViewLaunchers(context, map)
        for (pkg in RemoteConfig.get(context).packages) {
            // Existing entries keep their class name, so the placeholder only fills packages found
            // by neither query.
            if (!map.keys.contains(pkg)) {
                map[pkg] = pkg
            }
        }
        return map
    }

    /* Use the activities able to show audio files for the packages already in the map */
    private fun addActivityViewLaunchers(
        context: Context,
        map: HashMap<String, String>,
    ) {
        // Any item URI under internal audio serves as a probe for which activities handle
        // ACTION_VIEW on audio.
        val audioInternal = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1")
        val intent =
            Intent(Intent.ACTION_VIEW).apply {
                setData(audioInternal)
            }
        try {
            context.packageManager.queryIntentActivities(intent, 0).forEach { info ->
                info.activityInfo.packageName?.let { packageName ->
                    if (map.containsKey(packageName)) {
                        // Only packages already in the map are updated, replacing their receiver
                        // class with this activity.
                        map[packageName] = info.activityInfo.name
                    }
                }
            }
        } catch (e: RuntimeException) {
            KLog.warnWithError(this.logTag(), "Unable to get broadcast receivers list", e)
            ErrorReporter.report(context, e)
        }
    }

    private fun addMediaButtonReceivers(
        context: Context,
        map: HashMap<String, String>,
    ) {
        val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
        val receivers =
            try {
                context.packageManager.queryBroadcastReceivers(intent, 0)
            } catch (e: RuntimeException) {
                // The same query is retried once; a second failure is logged, reported and yields
                // an empty list.
                try {
                    context.packageManager.queryBroadcastReceivers(intent, 0)
                } catch (e: RuntimeException) {
                    KLog.warnWithError(this.logTag(), "Unable to get broadcast receivers list", e)
                    ErrorReporter.report(context, e)
                    ArrayList<ResolveInfo>()
                }
            }

        receivers.forEach {
            val info = it.activityInfo
            // Several receivers in one package overwrite each other, so the last one listed wins.
            map[info.packageName] = info.name
        }
    }

    @JvmStatic
    fun getPackageActivityMap(context: Context): Map<String, String> {
        val map = HashMap<String, String>()
        collectLauncherActivities(context).forEach { (activityPkg, activityClass) ->
            if (activityClass.equals(activityPkg)) {
                if (!context.isPackageInstalled(activityPkg)) {
                    return@forEach
                }
            }
            // Values here are labels, not class names.
            map[activityPkg] = PackageUtils.getPackageLabel(context, activityPkg).toString()
        }
        return map
    }
}

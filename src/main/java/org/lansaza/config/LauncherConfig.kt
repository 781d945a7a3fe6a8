package org.lansaza.config

import android.content.Context
import com.google.gson.reflect.TypeToken
import org.lansaza.lib.remoteconfig.RemoteConfig
import org.lansaza.lib.serialization.GsonFactory

/**
 * What remote config tells about one launcher (home app): the content uri that clears its
 * 5 second delay before activities started from the background (a delete on it), null when it has
 * none. A "%s" in the uri stands for the launcher package, for launchers sharing a package prefix.
 */
class LauncherConfig(val resetUri: String? = null) {
    companion object {
        /** Remote config key: a JSON object of launcher configs by package name */
        const val KEY_LAUNCHER_CONFIGS = "launcher_configs"
    }
}

/**
 * The launcher configs by package that remote config holds under
 * [LauncherConfig.KEY_LAUNCHER_CONFIGS]; empty when it holds none
 */
fun RemoteConfig.launcherConfigs(context: Context): Map<String, LauncherConfig> {
    val json = getRemoteValue(context, LauncherConfig.KEY_LAUNCHER_CONFIGS)
    if (json.isNullOrBlank()) return emptyMap()
    val type = object : TypeToken<Map<String, LauncherConfig>>() {}.type
    return GsonFactory.getDefault().fromJson<Map<String, LauncherConfig>>(json, type) ?: emptyMap()
}

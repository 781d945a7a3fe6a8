/*
 * Launches intents from the engine while working around the delay a launcher puts on starting
 * activities shortly after home is pressed. launchIntent adds task flags, wraps intents that are
 * neither ACTION_MAIN nor explicit into a KProxyActivity intent carrying their URI form, and hands
 * them to startIntentWithResetCheck. That method reads the shared fiveSecondRuleFlag in
 * WallpaperConfig and tries ActivityStarter. When ActivityStarter is unavailable or its result
 * signals a delay, it may ask the default launcher's content provider to clear the delay through
 * resetFiveSecondRule. Reset URIs come from launcher configs in RemoteConfig, keyed by launcher
 * package.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import org.lansaza.config.LauncherConfig
import org.lansaza.config.WallpaperConfig
import org.lansaza.config.launcherConfigs
import org.lansaza.engine.R
import org.lansaza.lib.KLog
import org.lansaza.lib.KProxyActivity
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.extensions.getLauncherPkg
import org.lansaza.lib.remoteconfig.RemoteConfig

/**
 * Helper to bypass the five-second rule when launching apps from launchers.
 */
object LauncherIntentHelper {

    private val TAG = KLog.tagFor(LauncherIntentHelper::class.java)

    /**
     * Returns the package name of the default home (launcher) app.
     */
    @JvmStatic
    fun getLauncherPackageName(context: Context): String =
        context.getLauncherPkg() ?: "unknown"

    /**
     * Any failure reading remote config is logged and becomes an empty map, so resetFiveSecondRule
     * then returns false and hasFiveSecondRule reports no rule.
     */
    private fun loadLauncherConfigs(context: Context): Map<String, LauncherConfig> =
        try {
            RemoteConfig.get(context).launcherConfigs(context)
        } catch (e: Exception) {
            KLog.warnWithError(TAG, "Failed to get launcher configs from remote config", e)
            emptyMap()
        }

    /**
     * Calls the launcher's ContentProvider to reset its 5-second rule.
     */
    @JvmStatic
    fun resetFiveSecondRule(context: Context): Boolean {
        val launcherPkg = getLauncherPackageName(context)
        val configs = loadLauncherConfigs(context)

        // Try exact match first
        configs[launcherPkg]?.let { config ->
            return clearFiveSecondRule(context, config, launcherPkg)
        }

        // Try prefix match for apps that share a launcher package prefix
        for ((pkg, config) in configs) {
            val resetUri = config.resetUri
            // The prefix fallback only uses configs whose URI has a %s placeholder, because the
            // real launcher package is substituted there; e.g. key "com.foo" matches launcher
            // "com.foo.beta" and the URI is built with "com.foo.beta". The first matching entry in
            // the map's iteration order wins.
            if (resetUri != null && resetUri.contains("%s") && launcherPkg.startsWith(pkg)) {
                return clearFiveSecondRule(context, config, launcherPkg)
            }
        }

        return false
    }

    private fun clearFiveSecondRule(
        context: Context,
        config: LauncherConfig,
        launcherPkg: String,
    ): Boolean =
        try {
            val resetUriStr = config.resetUri ?: return false
            // Every "%s" in the URI is replaced with the launcher package before parsing.
            val uri = Uri.parse(resetUriStr.replace("%s", launcherPkg))
            val result = context.contentResolver.delete(uri, null, null)
            // Success means the provider reported at least one deleted row; a count of zero yields
            // false.
            result > 0
        } catch (e: Exception) {
            KLog.warnWithError(TAG, "Failed to reset 5 second rule for $launcherPkg", e)
            false
        }

    private fun startIntentWithResetCheck(
        context: Context?,
        intent: Intent,
    ) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A null context throws here, and launchIntent catches and logs it.
        val appSettings = WallpaperConfig.get(context!!)
        // With the flag off no delay is expected, so the intent starts directly.
        if (!appSettings.fiveSecondRuleFlag.get()) {
            context.startActivity(intent)
            return
        }
        // Intents aimed at the default launcher itself, by package or by component, compared
        // case-insensitively, start directly.
        context.getLauncherPkg()?.let { defaultLauncher ->
            if (defaultLauncher.equals(intent.getPackage(), ignoreCase = true) ||
                (intent.component != null &&
                    defaultLauncher.equals(intent.component!!.packageName, ignoreCase = true))
            ) {
                context.startActivity(intent)
                return
            }
        }
        val activityStarter = ActivityStarter()
        // Without ActivityStarter, a reset is tried if the environment needs it, and the flag is
        // cleared either way, so later launches start directly until the flag is set again.
        if (!activityStarter.isAvailable) {
            if (KustomAppUtils.getEnvType().requires5SecsResetOnLauncher()) {
                resetFiveSecondRule(context)
            }
            appSettings.fiveSecondRuleFlag.lazySet(false)
            context.startActivity(intent)
            return
        }
        val result = activityStarter.startActivity(intent, context)
        // Only result 4, or result 100 on API 26 and above, goes on to the reset and the second
        // start; any other result returns here.
        if (result != 4 &&
            (!KustomAppUtils.isSdkAtLeast(26) || result != 100)
        ) {
            // Nothing more to do for any other result
            return
        }
        if (KustomAppUtils.getEnvType().requires5SecsResetOnLauncher()) {
            // The flag clears only when the reset deleted something; otherwise a toast explains
            // the delay unless isHide5Secs is set.
            if (resetFiveSecondRule(context)) {
                appSettings.fiveSecondRuleFlag.lazySet(false)
            } else if (!appSettings.isHide5Secs) {
                KustomAppUtils.showToastResource(context, R.string.touch_start_delay)
            }
        }
        // The intent is started again whatever the reset outcome.
        context.startActivity(intent)
    }

    /**
     * Launches an intent through the proxy activity to bypass the five-second rule.
     */
    @JvmStatic
    fun launchIntent(
        context: Context?,
        intent: Intent,
    ) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            // Main-action or explicit intents go straight through; others travel as an intent: URI
            // extra to KProxyActivity.
            if (Intent.ACTION_MAIN == intent.action || intent.component != null) {
                startIntentWithResetCheck(context, intent)
            } else {
                val proxyActivity = Intent(context, KProxyActivity::class.java)
                proxyActivity.putExtra(
                    "org.lansaza.lib.extra.INTENT_URI",
                    intent.toUri(Intent.URI_INTENT_SCHEME),
                )
                startIntentWithResetCheck(context, proxyActivity)
            }
        } catch (e: Exception) {
            // Every exception, including a null context, is logged and swallowed, so callers get
            // no signal of failure.
            KLog.warnWithError(TAG, "Unable to launch proxy activity", e)
        }
    }

    /**
     * Returns true if the current default launcher has a reset URI
     * in the remote launcher configs.
     */
    fun hasFiveSecondRule(context: Context): Boolean {
        val launcherPkg = getLauncherPackageName(context)
        // Only an exact package match counts here, unlike the prefix fallback in
        // resetFiveSecondRule, so this can return false where a reset would still be tried.
        return loadLauncherConfigs(context)[launcherPkg]?.resetUri != null
    }
}

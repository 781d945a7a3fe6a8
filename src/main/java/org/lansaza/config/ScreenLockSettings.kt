/*
 * Exposes screen lock preferences from the local config store as booleans; nothing is cached, so
 * onConfigChanged has nothing to reset.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.SingletonHolder

/**
 * Screen lock related settings
 */
class ScreenLockSettings private constructor(context: Context) : LocalConfigClient(context, true) {
    override fun onConfigChanged() {
        // Not in use
    }

    /**
     * Stored as "true" or an empty string; reading accepts "true" in any letter case.
     */
    var isLockEnabled: Boolean
        get() = getString(lockEnabledKey, "").equals("true", true)
        set(value) = setString(lockEnabledKey, if (value) "true" else "")

    /**
     * Inverted flag: waking stays on unless the opt-out key holds "true", including when nothing
     * is stored.
     */
    val shouldWakeOnNotification: Boolean
        get() = !getString(noWakeOnNotificationKey, "").equals("true", true)

    companion object : SingletonHolder<ScreenLockSettings, Context>(::ScreenLockSettings) {
        private const val lockEnabledKey: String = "settings_lock_enabled"
        const val noWakeOnNotificationKey: String = "settings_no_wake_on_notification"
    }
}

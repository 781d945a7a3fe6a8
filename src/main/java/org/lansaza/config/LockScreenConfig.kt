/*
 * Reads and writes lock screen flags as stored strings, with no cached values to clear on a config
 * change.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.SingletonHolder

class LockScreenConfig private constructor (c: Context) : LocalConfigClient(c, true) {

    override fun onConfigChanged() {}

    var lockScreenEnabled: Boolean
        get() = getString(_SETTINGS_LOCK_ENABLED, "").equals("true", true)
        set(value) {
            // Disabling stores an empty string rather than "false"; reads treat anything but
            // "true", in any case, as off.
            setString(_SETTINGS_LOCK_ENABLED, if (value) "true" else "")
        }

    val wakeOnNotification: Boolean
        get() = !getString(_SETTINGS_NO_WAKE_ON_NOTIFICATION, "").equals("true", true)

    companion object : SingletonHolder<LockScreenConfig, Context>(::LockScreenConfig) {
        private const val _SETTINGS_LOCK_ENABLED = "settings_lock_enabled"
        const val _SETTINGS_NO_WAKE_ON_NOTIFICATION = "settings_no_wake_on_notification"
    }
}

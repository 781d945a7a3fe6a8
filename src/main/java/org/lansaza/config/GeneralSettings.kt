/*
 * Reads two general preferences from the local config store: the global persistence mode, parsed
 * into its enum, and a flag for preferring the editor at start. Both are read again on each
 * access, so onConfigChanged has nothing to clear.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.options.GlobalPersistenceMode
import org.lansaza.lib.utils.SingletonHolder

/**
 * General settings
 */
class GeneralSettings private constructor(context: Context) : LocalConfigClient(context, true) {

    val globalPersistenceMode: GlobalPersistenceMode
        get() {
            // A missing key falls back to IF_CHANGED, and so does a stored name that matches no
            // constant; valueOf is case-sensitive, so "if_changed" also falls back.
            val raw = getString(KEY_PERSISTENCE_MODE, null) ?: return GlobalPersistenceMode.IF_CHANGED
            return try{
                GlobalPersistenceMode.valueOf(raw)
            } catch (ex: IllegalArgumentException) {
                GlobalPersistenceMode.IF_CHANGED
            }
        }

    val shouldPreferEditor: Boolean
        get() = getString(KEY_PREFER_EDITOR, null).equals("true", ignoreCase = true)


    override fun onConfigChanged() {}

    companion object : SingletonHolder<GeneralSettings, Context>(::GeneralSettings) {
        const val KEY_PERSISTENCE_MODE = "settings_global_persistence_mode"
        const val KEY_PREFER_EDITOR = "settings_on_start_prefer_editor"
    }

}

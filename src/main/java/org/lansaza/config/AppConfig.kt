/*
 * Gives one shared instance over the local config store, and reports whether the stored
 * prefer-editor setting is "true".
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.SingletonHolder

class AppConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    /**
     * The match ignores case. A missing key yields null, and the nullable equals returns false for
     * it, so the default is false.
     */
    val isPreferEditor: Boolean
        get() = getString(preferEditorKey, null).equals("true", ignoreCase = true)

    override fun onConfigChanged() {
        // No-op
    }

    companion object : SingletonHolder<AppConfig, Context>(::AppConfig) {
        const val preferEditorKey = "settings_on_start_prefer_editor"
    }
}

package org.lansaza.lib.editor

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.preferencesKey
import org.lansaza.lib.DataStoreSettings
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.utils.SingletonHolder

/**
 * The constructor is private, so instances come only through the companion's ThreadSafeLazy
 * factory, backed by "editor_settings".
 */
class PresetEditorSettings private constructor(context: Context) : DataStoreSettings(context, "editor_settings") {

    companion object : SingletonHolder<PresetEditorSettings, Context>(::PresetEditorSettings) {
        data class Settings(
            val previewBGStyle: PreviewBGStyle = PreviewBGStyle.SYSTEM_BACKGROUND
        )

        val previewBgStyleKey: Preferences.Key<String> = preferencesKey<String>("preview_bg_style")

    }

}

/*
 * Builds the editor configuration from an AppContext-marked Context through
 * KEditorConfig.getInstance.
 */
package org.lansaza.lib.inject

import android.content.Context
import org.lansaza.lib.KEditorConfig

class EditorModule {

    fun provideEditorConfig(@AppContext context: Context): KEditorConfig {
        return KEditorConfig.getInstance(context)
    }

}

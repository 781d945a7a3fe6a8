/*
 * Configures the editor for notifications: the preview background comes from the notification
 * preset style, and previews are reported as unsupported.
 */
package org.lansaza.lib

import android.content.Context

import org.lansaza.lib.options.PreviewBg
import org.lansaza.lib.render.PresetStyle

class NotificationEditorConfig(context: Context) : KEditorConfig(context) {

    override fun getPreviewBg(): PreviewBg {
        return PresetStyle.NOTIFICATION.getPreviewBg()
    }

    override fun isPreviewSupported(): Boolean {
        return false
    }

    companion object {
        @Volatile
        private var INSTANCE: NotificationEditorConfig? = null

        fun getInstance(context: Context): NotificationEditorConfig {
            // Double-checked locking: the volatile field lets later calls skip the lock, and any
            // context passed after the first call is ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: NotificationEditorConfig(context).also { INSTANCE = it }
            }
        }
    }

}

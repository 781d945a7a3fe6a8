/*
 * Editor preferences for the notification preset, using the notification preview background and
 * never a transparent one, kept as a single process-wide instance.
 */
package org.lansaza.lib

import android.content.Context
import org.lansaza.lib.options.PreviewBg
import org.lansaza.lib.render.PresetStyle

class NotificationStyle(context: Context) : EditorPrefs(context) {

    override val previewBg: PreviewBg
        get() = PresetStyle.NOTIFICATION.defaultPreviewBg

    override fun hasTransparentBackground(): Boolean {
        return false
    }

    companion object {
        @Volatile
        private var instance: NotificationStyle? = null

        fun getOrCreate(context: Context): NotificationStyle {
            // Uses double-checked locking on the volatile field. The context from the first call
            // is kept, and later contexts are ignored.
            if (instance == null) synchronized(this) {
                if (instance == null) {
                    instance = NotificationStyle(context)
                }
            }
            return instance!!
        }
    }

}

/*
 * Editor preferences fixed for notification rendering: the preview background is always the
 * notification style's default, transparency is off, and one instance is shared process-wide.
 */
package org.lansaza.lib

import android.content.Context
import kotlin.jvm.Volatile
import org.lansaza.lib.options.PreviewBg
import org.lansaza.lib.render.PresetStyle

class NotificationRenderContext(context: Context) : EditorPrefs(context) {

    override fun getPreviewBg(): PreviewBg =  PresetStyle.NOTIFICATION.getDefaultPreviewBg()

    override fun isTransparentBgEnabled() = false

    companion object {

        @Volatile
        private var instance: NotificationRenderContext? = null

        /**
         * Uses double-checked locking; the first caller's context is kept and the arguments of
         * later calls are ignored.
         */
        fun createEditorPrefs(context: Context): NotificationRenderContext {
            return instance ?: synchronized(this) {
                instance ?: NotificationRenderContext(
                    context
                ).apply { instance = this@apply }
            }
        }

    }

}

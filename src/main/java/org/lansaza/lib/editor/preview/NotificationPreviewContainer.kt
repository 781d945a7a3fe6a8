/*
 * Frame layout for notification previews whose attach hook only defers to the base class; it keeps
 * a class log tag.
 */
package org.lansaza.lib.editor.preview

import android.widget.FrameLayout

import org.lansaza.lib.KLog

class NotificationPreviewContainer protected constructor() : FrameLayout(null) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    companion object {
        @Suppress("unused")
        private val logTag: String = KLog.makeLogTag(NotificationPreviewContainer::class.java)
    }
}

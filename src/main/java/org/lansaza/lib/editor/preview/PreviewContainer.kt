/*
 * A FrameLayout subclass with the standard view constructors that adds no behaviour of its own and
 * keeps the framework's default attach handling.
 */
package org.lansaza.lib.editor.preview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import org.lansaza.lib.KLog

/**
 * Container view used to host a preview
 */
class PreviewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    companion object {
        private val logTag = KLog.makeLogTag(PreviewContainer::class.java)
    }
}

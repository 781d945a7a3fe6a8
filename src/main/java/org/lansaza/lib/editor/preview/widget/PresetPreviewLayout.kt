/*
 * Draws its children normally, except the preview frame child, which it can scale up or down to
 * match the layout's width. It does this when zoomToFitWidth is set.
 */
package org.lansaza.lib.editor.preview.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import editorui.R

/**
 * Frame layout that can scale the preview frame to fit its own width
 */
class PresetPreviewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    var zoomToFitWidth = false
        set(value) {
            field = value
            // Redraws so the new zoom mode takes effect right away.
            invalidate()
        }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Save and restore keep the zoom from spreading to the other children.
        canvas.save()
        if (child.id == R.id.preset_editor_preview_frame) {
            applyZoom(canvas, child)
        }
        val result = super.drawChild(canvas, child, drawingTime)
        canvas.restore()
        return result
    }

    private fun applyZoom(canvas: Canvas, view: View) {
        if (zoomToFitWidth) {
            val ratio: Float = 1f / view.width * width
            // Scales about the layout's centre. For example, a 200 px frame in a 400 px layout
            // gives a ratio of 2.
            canvas.scale(ratio, ratio, width / 2f, height / 2f)
        }
    }

    fun onReset() {
    }
}

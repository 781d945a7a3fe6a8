/*
 * Draws a preset's root module scaled down to fit this view, and outlines the selected module.
 * Setting preset resizes the view to the root module's render size and requests layout and a
 * redraw. Setting selectedModule only redraws. invalidate also invalidates the preset's root view,
 * so its content is redrawn too.
 */
package org.lansaza.lib.editor.preview.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import org.lansaza.lib.annotation.ExtensionApi

import kotlin.math.min

import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.widget.BaseWidgetView

/**
 * A view to preview a Kustom Preset
 *
 */
class PresetPreviewView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : BaseWidgetView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Stroke only, so the selection shows as an outline; its colour and width are set through the
     * properties below.
     */
    private val selectionBoundsPaint = Paint().apply { style = Paint.Style.STROKE }

    /**
     * The current rendered preset
     */
    @set:ExtensionApi
    var preset: Preset? = null
        set(value) {
            // Setting the same preset again is a no-op, which avoids a redundant resize and layout
            // pass.
            if (field != value) {
                field = value
                value?.rootModule?.renderInfo?.let {
                    KLog.debugf(logTag, "Resize to ${it.width}x${it.height}")
                    // Skipped when the preset or its render info is missing, but layout and redraw
                    // still happen.
                    resizeTo(it.width, it.height)
                }
                requestLayout()
                invalidate()
            }
        }

    /**
     * The module that is currently selected
     */
    @set:ExtensionApi
    var selectedModule: RenderModule? = null
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    init {
        setWillNotDraw(false)
        selectionBoundsStrokeColor = Color.RED
        selectionBoundsStrokeWidth = 1f
    }
    override fun draw(canvas: Canvas) {
        // The smaller of the two ratios keeps the whole root module visible. For example, 1000x500
        // content in a 500x500 view gives min(0.5, 1) = 0.5.
        preset?.rootModule?.let { rootModule ->
            canvas.save()
            // Scale to inner content
            val scale = min(
                1f / rootModule.renderInfo.width * width,
                1f / rootModule.renderInfo.height * height
            )
            canvas.scale(scale, scale)
            super.draw(canvas)
            rootModule.rootView.draw(canvas)
        }
        // Nothing is outlined when no module is selected or its view has no clip bounds.
        selectedModule?.view?.clipBounds?.let {
            canvas.drawRect(it, selectionBoundsPaint)
        }
    }

    override fun invalidate() {
        preset?.rootModule?.rootView?.invalidate()
        super.invalidate()
    }

    /**
     * Stored on the paint itself, so changes apply at the next draw.
     */
    var selectionBoundsStrokeColor: Int
        get() = selectionBoundsPaint.color
        set(value) { selectionBoundsPaint.color = value }

    var selectionBoundsStrokeWidth: Float
        get() = selectionBoundsPaint.strokeWidth
        set(value) { selectionBoundsPaint.strokeWidth = value }

    override fun reset() {

    }
}

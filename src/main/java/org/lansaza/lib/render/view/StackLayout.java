/*
 * Lays child layers out in a row or column set from a LayerStacking, with a uniform gap after
 * every child but the last. The gap is a trailing margin: bottom when vertical, right when
 * horizontal. It is reapplied when the stacking or margin changes and when a child is added.
 * Children may draw past this view. Measuring is capped, and drawing can go through an offscreen
 * layer.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.LayerStacking;

/**
 * A ViewGroup containing the child layers
 */
public class StackLayout extends LinearLayout {

    private static final String logTag = KLog.makeLogTag(StackLayout.class);

    private int childMargin;
    private KContext kContext;
    private boolean ownDrawingCanvas = false;

    public StackLayout(KContext kContext) {
        super(kContext.getAppContext());
        this.childMargin = 0;
        this.kContext = kContext;

        // Lets child layers draw past their own bounds and this view's padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setStacking(LayerStacking stacking) {
        setOrientation(stacking.isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(stacking.toAndroidGravity());
        // Orientation is set first, because applyChildMargin picks the margin side from it.
        updateChildMargins();
        setBaselineAligned(stacking == LayerStacking.HORIZONTAL_BOTTOM);
    }


    public void setMargin(int margin) {
        if (childMargin != margin) {
            childMargin = margin;
            updateChildMargins();
        }
    }

    public void setOwnDrawingCanvas(boolean ownDrawingCanvas) {
        this.ownDrawingCanvas = ownDrawingCanvas;
        invalidate();
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        if (ownDrawingCanvas && !isDrawingCacheEnabled()) {
            // An offscreen layer makes the children blend with each other before the group lands
            // on the parent; with the drawing cache on, a plain save is used instead.
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        } else {
            canvas.save();
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (getChildCount() > 1) {
            // The previous last child gains the gap; the new child keeps its existing margins.
            applyChildMargin(getChildAt(getChildCount() - 2), childMargin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps each axis at four times the render minimum size, whatever the parent offers.
        int size = kContext.getRenderInfo().getMinSize()*4;
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST));
    }

    private void updateChildMargins() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        if (childCount > 1) {
            for (int i = 0; i < childCount-1; i++) {
                applyChildMargin(getChildAt(i), childMargin);
            }
        }

        // The last child never gets a trailing gap.
        applyChildMargin(getChildAt(childCount - 1), 0);
    }

    private void applyChildMargin(View v, int margin) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Layout params without margins are left untouched. The other trailing side is zeroed, so
        // switching orientation leaves no stale gap.
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            mlp.bottomMargin = (getOrientation() == VERTICAL ? margin : 0);
            mlp.rightMargin = (getOrientation() == HORIZONTAL ? margin : 0);
            v.setLayoutParams(mlp);
        }
    }
}

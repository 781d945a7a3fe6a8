/*
 * Stacks its children on top of each other the way FrameLayout does. onMeasure measures each
 * visible child with its margins and takes the largest width and height plus padding. It then
 * resolves that size against the parent's specs. When either spec is not EXACTLY, children with a
 * MATCH_PARENT dimension are collected in matchParentChildren, and if two or more were found they
 * are measured again to fill the size now known. onLayout then places each visible child by its
 * gravity and margins inside the padded area, and checkLayoutParams with the generateLayoutParams
 * overrides keeps every child on FlatLayout.LayoutParams.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * A minimal FrameLayout-like ViewGroup that stacks its children according to their gravity
 */
@RemoteViews.RemoteView
public class FlatLayout extends ViewGroup {
    /**
     * Scratch list refilled on every onMeasure and cleared at the start of each pass, so its
     * entries only describe the latest measurement.
     */
    private final ArrayList<View> matchParentChildren = new ArrayList<>(1);

    public FlatLayout(Context context) {
        super(context);
    }

    public FlatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Return a new set of default layout parameters.
     *
     * @return a set of default layout parameters
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params fill both dimensions and keep gravity -1, which
        // is laid out as top-start.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        // A MATCH_PARENT child cannot get its final size until this layout's own size is known,
        // which is only certain when both specs are EXACTLY; otherwise such children are collected
        // for a second pass.
        final boolean measureMatchParentChildren =
                MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY ||
                        MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        matchParentChildren.clear();

        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }

            // The used width and height are zero because children overlap rather than share space,
            // so each is measured against the full spec.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The cast holds because checkLayoutParams makes ViewGroup convert any other params
            // type through generateLayoutParams before the child is added.
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            childState = combineMeasuredStates(childState, child.getMeasuredState());
            if (measureMatchParentChildren && 
                    (lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.height == ViewGroup.LayoutParams.MATCH_PARENT)) {
                matchParentChildren.add(child);
            }
        }

        // Account for padding too
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // getMeasuredState stores a child's height-too-small bit shifted down by
        // MEASURED_HEIGHT_STATE_SHIFT, so the combined state is shifted back up before resolving
        // the height, while the width uses the low bits as they are.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec,
                        childState << MEASURED_HEIGHT_STATE_SHIFT));

        count = matchParentChildren.size();
        // Only two or more collected children are measured again; a single one keeps its
        // measurement from the first pass.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                final View child = matchParentChildren.get(i);
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                final int childWidthMeasureSpec;
                if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Fills the padded area minus margins, e.g. measured width 200 with padding
                    // 10 + 10 and no margins gives an EXACTLY spec of 180.
                    final int width = Math.max(0, getMeasuredWidth() - getPaddingLeft()
                            - getPaddingRight() - lp.leftMargin - lp.rightMargin);
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                            MeasureSpec.EXACTLY);
                } else {
                    // A dimension that is not MATCH_PARENT is measured again from the parent's
                    // original spec, with padding and margins counted as used space, just as
                    // measureChildWithMargins did.
                    childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                            getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                            lp.width);
                }
                final int childHeightMeasureSpec;
                // Height follows the width rule, e.g. measured height 100, padding 5 + 5 and a top
                // margin of 10 give an EXACTLY spec of 80, never below 0.
                if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    final int height = Math.max(0, getMeasuredHeight() - getPaddingTop()
                            - getPaddingBottom() - lp.topMargin - lp.bottomMargin);
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                            MeasureSpec.EXACTLY);
                } else {
                    childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                            getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                            lp.height);
                }

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Passing false keeps RIGHT gravity; forceLeftGravity only affects RIGHT, which then falls
        // through to the LEFT placement.
        layoutChildren(left, top, right, bottom, false /* no force left gravity */);
    }

    /**
     * Positions every visible child according to its gravity and margins
     */
    void layoutChildren(int left, int top, int right, int bottom,
                        boolean forceLeftGravity) {
        final int count = getChildCount();

        final int parentLeft = getPaddingLeft();
        // Bounds are in this view's own coordinates, so right - left is the width; e.g. left 50
        // and right 250 with right padding 10 give parentRight 190.
        final int parentRight = right - left - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = bottom - top - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE ) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            int childLeft;
            int childTop;
            int gravity = lp.gravity;
            // -1 marks gravity as unset, and it then behaves as TOP | START.
            if (gravity == -1) {
                gravity = Gravity.TOP | Gravity.START;
            }

            final int layoutDirection = getLayoutDirection();
            // START and END resolve to LEFT or RIGHT from the layout direction, e.g. START becomes
            // RIGHT in a right-to-left layout; vertical gravity needs no such step and is taken
            // from the raw value.
            final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            // Only exact CENTER_HORIZONTAL, RIGHT or LEFT values match; any other horizontal
            // gravity is placed like LEFT.
            switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // Centering example: a padded width of 200, child width 50, left margin 10 and
                    // right margin 0 give 0 + 75 + 10 = 85, so margins shift the centered child
                    // rather than shrink its space.
                    childLeft = parentLeft + (parentRight - parentLeft - width) / 2 +
                            lp.leftMargin - lp.rightMargin;
                    break;
                case Gravity.RIGHT:
                    // With forceLeftGravity set, execution falls through into the LEFT case.
                    if (!forceLeftGravity) {
                        childLeft = parentRight - width - lp.rightMargin;
                        break;
                    }
                case Gravity.LEFT:
                default:
                    childLeft = parentLeft + lp.leftMargin;
            }

            // Unmatched vertical gravity, including none, puts the child at the top plus its top
            // margin.
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    childTop = parentTop + (parentBottom - parentTop - height) / 2 +
                            lp.topMargin - lp.bottomMargin;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentBottom - height - lp.bottomMargin;
                    break;
                case Gravity.TOP:
                default:
                    childTop = parentTop + lp.topMargin;
            }

            // Children keep their measured size here and are never stretched, so any filling has
            // to happen during measure.
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Override to allow type-checking of LayoutParams.
        return new FlatLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false lets children show the pressed state at once rather than after the delay
        // used inside scrolling containers.
        return false;
    }



    /**
     * Layout parameters with margins and a gravity, as used by FrameLayout
     */
    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Gravity for the view associated with these LayoutParams, -1 when unspecified.
         *
         * @see android.view.Gravity
         */
        public int gravity = -1;

        /**
         * Size and margins come from attrs; gravity stays at -1.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);

            this.gravity = gravity;
        }

        /**
         * Only this copy constructor carries gravity over; the ViewGroup and MarginLayoutParams
         * versions leave it at -1.
         */
        public LayoutParams(LayoutParams source) {
            super(source);

            this.gravity = source.gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false makes ViewGroup replace the params through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Wraps foreign params through the ViewGroup.LayoutParams constructor, so gravity starts
        // at -1.
        return new LayoutParams(p);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
        // Intentionally empty, super is not called
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
        // Intentionally empty, super is not called
    }

    /**
     * Together with the empty accessibility callbacks, this layout reports itself as not important
     * for accessibility and never holds accessibility focus.
     */
    @Override
    public boolean isImportantForAccessibility() {
        return false;
    }

    @Override
    public boolean isAccessibilityFocused() {
        return false;
    }
}

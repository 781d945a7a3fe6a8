/*
 * Hosts the editor's root layer view, scales it to fit the parent, and draws a chosen background,
 * a selection rectangle and an outline or circular mask around it. Touches go to a gesture
 * adapter, and this view receives its release and animation callbacks. Update flags from global
 * changes, action results and finished pans are merged into updateState under its lock.
 * invalidate() applies those flags to the root layer and reschedules itself. getRootLayerModule
 * swaps in the editor context's current root layer, re-registering the listener and reparenting
 * its view, while setDetached drops it. Each dispatchDraw recomputes selection bounds before
 * scale, because auto zoom reads the bounds.
 */
package org.lansaza.lib.editor.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KGestureAdapter;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.render.TouchAdapter;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.render.TouchListener;
import org.lansaza.lib.render.view.RootLayout;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.UnitHelper;

public class PreviewView extends FrameLayout implements GlobalsContext.GlobalChangeListener, TouchAdapter, KGestureAdapter.GestureCallback {

    private static final String TAG = KLog.tagFor(PreviewView.class);
    /**
     * Redraw interval, roughly 15 frames per second, used while flags are pending or the root
     * layer has queued time work.
     */
    private static final int frameDelayMs = 66;
    /**
     * Used both as the pan animation length and as the minimum gap after lastTime before pending
     * flags are applied in invalidate.
     */
    private static final int gestureDurationMs = 200;
    /**
     * Theme colour that fills the whole canvas on every draw, beneath any preview background.
     */
    private final int bgColor;
    /**
     * Union of the selected views' rectangles in this view's coordinates, grown by half the
     * selection stroke; empty means no selection is drawn.
     */
    private Rect selectionBounds = new Rect();
    private RenderModule[] selectedModules = new RenderModule[0];
    /**
     * Follows selectionBounds except while lockPreview is set, so auto zoom keeps framing the area
     * that was selected when locking.
     */
    private Rect lockedBounds = new Rect();
    private Rect tempRect = new Rect();
    private RectF tempRectF = new RectF();
    private Paint selectionPaint = new Paint();
    private Paint outlinePaint = new Paint();
    private KGestureAdapter gestureAdapter;
    private RootLayerModule rootLayer;
    /**
     * Time of the last applied tick; its millis decide when a new second has started and when
     * flags may be applied.
     */
    private DateTime lastTime = new DateTime();
    /**
     * Pending update flags; also the lock that guards root layer swaps, detaching and flag merges.
     */
    private final UpdateFlags updateState = new UpdateFlags();
    private Drawable bgDrawable;
    private PreviewBg previewBg;
    private boolean autoZoom = false;
    private boolean circleMask = BuildEnv.isWatch();
    private boolean lockPreview = false;
    private boolean hideUnselected = false;
    private boolean disableAnimations = false;
    private final Path circlePath = new Path();
    /**
     * True while the root layer reports queued time work, which keeps invalidate on the short
     * frame delay.
     */
    private boolean timeQueued = false;
    private Paint bgPaint = new Paint();
    private Rect bgSrcRect = new Rect();
    private Rect bgDstRect = new Rect();
    private PreviewViewCallbacks previewCallbacks;
    private boolean detached = false;

    public PreviewView(Context context) {
        this(context, null, 0);
    }

    /**
     * Constructs a new PreviewView
     */
    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bgColor = ThemeUtils.getThemeColor(context, AppResources.attr.kustomPreviewBackground);
        setWillNotDraw(false);

        // The touch listener calls back into this view as its adapter, and the gesture adapter
        // wraps it to drive drag and pan animations.
        TouchListener adapter = new TouchListener(getKContext()).setAdapter(this);
        gestureAdapter = new KGestureAdapter(getKContext(), this, adapter);

        // Setup Selection Paint
        selectionPaint.setStyle(Paint.Style.STROKE);
        // 2 dp stroke; updateSelectionBounds grows the box by half of it so the inner edge of the
        // stroke sits on the selected area.
        selectionPaint.setStrokeWidth(UnitHelper.dpToPx(2, context));
        selectionPaint.setColor(ThemeUtils.getThemeColor(context, AppResources.attr.colorAccent));
        selectionPaint.setAlpha(160);

        // Setup outline paint
        outlinePaint.setColor(ThemeUtils.getThemeColor(context, AppResources.attr.colorPrimary));
    }

    private int getPreviewHeight() {
        return getRenderInfo().getHeight();
    }

    private int getPreviewWidth() {
        return getRenderInfo().getWidth();
    }

    /**
     * Returns null while detached. Otherwise it fetches the module stored under the null key. When
     * that differs from the cached layer, it unregisters the old one, registers this view, empties
     * the root view's current parent, and makes the root view this view's only child. If the
     * context has no module, the cached layer is returned.
     */
    private RootLayerModule getRootLayerModule() {
        if (detached) {
            return null;
        }

        RootLayerModule module = (RootLayerModule) getKContext().getModule(null);
        if (module != null && (rootLayer == null || rootLayer != module)) {

            synchronized (updateState) {
                if (rootLayer != null) {
                    rootLayer.removeChangeListener(this);
                }
                rootLayer = module;
                rootLayer.addChangeListener(this);
                View view = rootLayer.getRootView();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                }
                removeAllViews();
                addView(view);
            }
        }
        return rootLayer;
    }

    /**
     * Update selected modules view bounds
     *
     */
    private void updateSelectionBounds() {
        selectionBounds.setEmpty();

        if (getRootLayerModule() != null) {
            final RootLayout rootView = getRootLayerModule().getRootView();

            for (RenderModule module : selectedModules) {
                final View view = module.getView();

                // Skips the root view itself and any module whose view id is not found under the
                // current root.
                if (view.getId() != rootView.getId() && rootView.findViewById(view.getId()) != null) {
                    view.getDrawingRect(tempRect);
                    if (view.getMatrix() != null) {
                        tempRectF.set(tempRect);
                        view.getMatrix().mapRect(tempRectF);
                        tempRectF.roundOut(tempRect);
                    }
                    rootView.offsetDescendantRectToMyCoords(view, tempRect);
                    tempRectF.set(tempRect);
                    rootView.offsetDescendantRectToAnimatedCoords(view, tempRectF);
                    tempRectF.roundOut(tempRect);
                    if (selectionBounds.isEmpty()) {
                        selectionBounds.set(tempRect);
                    } else {
                        selectionBounds.union(tempRect);
                    }
                }
            }
        }

        if (!selectionBounds.isEmpty()) {
            // Compound assignment truncates to int: with a 4 px stroke each side grows by 2, so a
            // 100..300 left/right pair becomes 98..302.
            selectionBounds.left -= selectionPaint.getStrokeWidth()/2f;
            selectionBounds.top -= selectionPaint.getStrokeWidth()/2f;
            selectionBounds.right += selectionPaint.getStrokeWidth()/2f;
            selectionBounds.bottom += selectionPaint.getStrokeWidth()/2f;
            // The root view sits inside this view's padding, so bounds are shifted into this
            // view's coordinates.
            selectionBounds.offset(getPaddingLeft(), getPaddingTop());
        }
        if (!lockPreview) {
            lockedBounds.set(selectionBounds);
        }
    }

    private void refreshVisibility(boolean force) {
        // An unforced call does nothing while locked or when hiding is off; setHideUnselected
        // forces it so that turning hiding off restores every view.
        if (!force && (lockPreview || !hideUnselected)) {
            return;
        }
        if (rootLayer == null) {
            return;
        }

        int[] selectedModules = null;

        if (hideUnselected && this.selectedModules != null && this.selectedModules.length > 0) {
            // Ids are sorted because applyVisibility looks them up with binary search; a null
            // array means show everything.
            selectedModules = new int[this.selectedModules.length];
            for (int i = 0; i < this.selectedModules.length; i++) {
                selectedModules[i] = this.selectedModules[i].getView().getId();
            }
            Arrays.sort(selectedModules);
        }
        applyVisibility(selectedModules, rootLayer.getRootView());
    }

    /**
     * Only leaf views change visibility; groups recurse. Once a group's id matches, its whole
     * subtree is passed null and shown. Unmatched leaves become INVISIBLE, so they keep their
     * layout space.
     */
    private void applyVisibility(int[] ids, View view) {
        // If null set visible
        if (ids == null || ids.length == 0 || Arrays.binarySearch(ids, view.getId()) >= 0) {
            if (!ViewGroup.class.isAssignableFrom(view.getClass())) {
                view.setVisibility(VISIBLE);
            } else {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    applyVisibility(null, vg.getChildAt(i));
                }
            }
        } else {
            if (!ViewGroup.class.isAssignableFrom(view.getClass())) {
                view.setVisibility(INVISIBLE);
            } else {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    applyVisibility(ids, vg.getChildAt(i));
                }
            }
        }
    }

    private void updateScale() {
        boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (getParent() == null) {
            return;
        }
        View parentView = (View) getParent();
        // Reserves four times each padding on both sides of the parent's size.
        float availableWidth = parentView.getWidth() - (getPaddingLeft() * 4) - (getPaddingRight() * 4);
        float availableHeight = parentView.getHeight() - (getPaddingTop() * 4) - (getPaddingBottom() * 4);
        float sidePadding = isLandscape ? 0 : UnitHelper.dpToPx(84, getContext());
        float bottomPadding = isLandscape ? UnitHelper.dpToPx(84, getContext()) : 0;
        float scale;
        float offX = 0;
        float offY = 0;
        if (autoZoom && !lockedBounds.isEmpty()) {
            // Fits the locked bounds, including the 84 dp reserve, capped at 2x. For example, 800
            // px available over 200 + 100 px gives 2.67, which is clamped to 2.
            scale = Math.min(Math.min(2, availableWidth / (lockedBounds.width() + sidePadding)), Math.min(2, availableHeight / (lockedBounds.height() + bottomPadding)));
            // Centres the bounds in the preview: width 1080 with bounds from 100, 200 wide, gives
            // (1080 - 200) / 2 - 100 = 340, and translation is 340 times the scale.
            offX = (getPreviewWidth() - lockedBounds.width()) / 2f - lockedBounds.left;
            offY = (getPreviewHeight() - lockedBounds.height()) / 2f - lockedBounds.top;
        } else {
            // Without auto zoom the whole preview is fitted with no 2x cap and no offset.
            scale = Math.min(availableWidth / (getPreviewWidth() + sidePadding), availableHeight / (getPreviewHeight() + bottomPadding));
        }
        setScaleX(scale);
        setScaleY(scale);
        setTranslationY(offY * scale);
        setTranslationX(offX * scale);
    }

    private void drawBackground(Canvas canvas) {
        // Padding is divided by the current scale so the background stays aligned with the preview
        // area.
        bgDstRect.set(
                (int) (getPaddingLeft() / getScaleX()),
                (int) (getPaddingTop() / getScaleY()),
                getPreviewWidth() + (int) (getPaddingLeft() / getScaleX()),
                getPreviewHeight() + (int) (getPaddingTop() / getScaleY())
        );

        if (previewBg == PreviewBg.ALPHA && bgDrawable != null) {
            bgDrawable.setBounds(bgDstRect);
            bgDrawable.draw(canvas);
        } else if (previewBg == PreviewBg.WP && bgDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) bgDrawable).getBitmap();
            KContext.RenderInfo ri = getRenderInfo();
            // Crops the wallpaper to the current page, for example page x 1 at width 1080 reads
            // source x 1080 to 2160.
            bgSrcRect.set(
                    ri.getPageX() * ri.getWidth(),
                    ri.getPageY() * ri.getHeight(),
                    ri.getPageX() * ri.getWidth() + ri.getWidth(),
                    ri.getPageY() * ri.getHeight() + ri.getHeight()
            );
            canvas.drawBitmap(bitmap, bgSrcRect, bgDstRect, null);
        } else {
            // Fallback fill uses the colour set by setPreviewBg.
            canvas.drawRect(bgDstRect, bgPaint);
        }
    }

    /**
     * Called when a global has changed
     */
    @Override
    public void onGlobalChanged(GlobalsContext globals, String key) {
        // A global change only needs a redraw, so no extra flags are merged.
        onActionResult(UpdateFlags.NONE);
    }

    @Override
    public void onTouchReleased() {
        // Releasing a drag animates back to the current page offsets.
        gestureAdapter.animateOffset(
                getRenderInfo().getPageX(),
                getRenderInfo().getPageY(),
                gestureDurationMs);
    }

    @Override
    public boolean onTouchStart(TouchEvent event) {
        return false;
    }

    /**
     * Handle touch event (click or drag start)
     */
    @Override
    public boolean onTouchEnd(TouchEvent event) {
        // A touch is consumed only when callbacks are set and they handle it.
        return previewCallbacks != null && previewCallbacks.handleTouch(event);
    }

    @Override
    public void onAnimationFinished() {
        // After a pan finishes, the screen offset flags are merged so the root layer updates for
        // the new offset.
        onActionResult(UpdateFlags.SCREEN_OFFSET_FLAGS);
    }

    /**
     * Returns the editor context
     */
    protected EditorContext getKContext() {
        return EditorContext.getInstance(getContext());
    }

    /**
     * Returns the render info of the editor context
     */
    protected KContext.RenderInfo getRenderInfo() {
        return getKContext().getRenderInfo();
    }

    public void panTo(int globUserOffsetX, int globUserOffsetY) {
        gestureAdapter.animateOffset(
                globUserOffsetX,
                globUserOffsetY,
                gestureDurationMs);
    }

    /**
     * Acts as the update heartbeat as well as a redraw request.
     */
    @Override
    public void invalidate() {
        long time = System.currentTimeMillis();
        long lastTickDelta = lastTime.getMillis();
        RootLayerModule rootLayer = getRootLayerModule();

        synchronized (updateState) {
            DateTime now = null;
            if (rootLayer != null) {
                // Integer division compares whole seconds: 1500 and 1999 match, but 2001 starts a
                // new second and time flags are computed.
                if (time / 1000 != lastTickDelta / 1000) {
                    now = getKContext().getDateTime();
                    updateState.updateTimeFlags(getContext(), rootLayer.getUpdateFlags(), now, lastTime);
                }

                // Pending flags are applied only after more than 200 ms since lastTime.
                if (!updateState.isEmpty() && time - lastTickDelta > gestureDurationMs) {
                    rootLayer.update(updateState);
                    timeQueued = rootLayer.hasTimeQueue();
                    if (now != null && updateState.needsTicks()) {
                        // lastTime advances only when this pass computed a new time and the flags
                        // need ticks.
                        lastTime = now;
                    }
                    if (BuildEnv.isDebug() &&
                            !updateState.equals(UpdateFlags.OFFSET_FLAGS) &&
                            !updateState.equals(UpdateFlags.TICK_SECOND_FLAGS)) {
                        System.currentTimeMillis();
                    }
                    // Flags are cleared after being applied, so the next pass waits for newly
                    // merged ones.
                    updateState.clearFlags();
                    ContentManager.getInstance().requestRemoteUpdate(getContext());
                }
                rootLayer.getView().invalidate();
            }
        }
        super.invalidate();
        // Rescheduling happens only while the view is shown and animations are enabled.
        if (isShown() && !disableAnimations) {
            if (timeQueued || !updateState.isEmpty()) {
                postInvalidateDelayed(frameDelayMs);
            } else {
                // Otherwise it waits until the next whole second, for example 700 ms when the
                // clock reads .300.
                postInvalidateDelayed(1000 - System.currentTimeMillis() % 1000);
            }
        }
    }

    public void requestRefresh() {
        requestLayout();
        invalidate();
    }

    /**
     * Called when a action is finished
     */
    @Override
    public void onActionResult(UpdateFlags flags) {

        synchronized (updateState) {
            // Merged under the same lock that invalidate uses to read and clear the flags.
            updateState.merge(flags);
        }
        this.timeQueued = rootLayer != null && rootLayer.hasTimeQueue();
        postInvalidateDelayed(20L);

        // Content change is reported only when the screen flag is among the merged flags.
        if (previewCallbacks != null && flags.hasFlag(UpdateFlags.FLAG_SCREEN)) {
            previewCallbacks.onContentChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidate();
        // Re-registers the listener that onDetachedFromWindow removed.
        if (rootLayer != null) {
            rootLayer.addChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rootLayer != null) {
            rootLayer.removeChangeListener(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ignores the parent's specs and sizes exactly to the preview plus padding.
        int width = MeasureSpec.makeMeasureSpec((getPreviewWidth() + getPaddingLeft() + getPaddingRight()), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec((getPreviewHeight() + getPaddingTop() + getPaddingBottom()), MeasureSpec.EXACTLY);

        getPreviewWidth();
        getPreviewHeight();

        super.onMeasure(width, height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // A touch counts as consumed when the gesture adapter returns a non-empty result.
        return !gestureAdapter.handleTouch(event).isEmpty();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {

        if (circleMask) {
            // The circular clip is centred, with a diameter equal to the smaller measured
            // dimension.
            final float radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;
            circlePath.reset();
            circlePath.addCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(circlePath);
        }
        canvas.drawColor(bgColor);
        // Bounds must be updated before updateScale, which reads lockedBounds.
        updateSelectionBounds();
        updateScale();

        // A background is drawn only for preset styles with a transparent background.
        if (rootLayer != null && rootLayer.getPresetStyle().hasTransparentBg()) {
            drawBackground(canvas);
        }

        super.dispatchDraw(canvas);

        if (!selectionBounds.isEmpty()) {
            canvas.drawRect(selectionBounds, selectionPaint);
        }

        // The left padding width is used as the outline stroke, so the outline draws over the
        // padding band.
        float strokeWidth = getPaddingLeft();

        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
        if (circleMask) {
            final float radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;
            canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, radius - (strokeWidth / 2f), outlinePaint);
        } else {
            canvas.drawRect(strokeWidth / 2f, strokeWidth / 2f, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth, outlinePaint);
        }
    }

    public void setAutoZoom(boolean autoZoom) {
        if (this.autoZoom != autoZoom) {
            KLog.infoFormat(TAG, "Setting auto zoom to: %s", autoZoom ? "enabled" : "disabled");
            this.autoZoom = autoZoom;
        }
        invalidate();
    }

    public void setCircleMask(boolean circleMask) {
        if (this.circleMask != circleMask) {
            KLog.infoFormat(TAG, "Setting circle mask to: %s", circleMask ? "enabled" : "disabled");
            this.circleMask = circleMask;
        }
        invalidate();
    }

    @Override
    public void setDetached(boolean detached) {
        synchronized (updateState) {
            this.detached = detached;
            if (detached && rootLayer != null) {
                View view = rootLayer.getRootView();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (rootLayer != null) {
                    rootLayer.removeChangeListener(this);
                }
                rootLayer = null;
            }
        }
    }

    public void setDisableAnimations(boolean disableAnimations) {
        if (this.disableAnimations != disableAnimations) {
            KLog.infoFormat(TAG, "Animations: %s", disableAnimations ? "enabled" : "disabled");
            this.disableAnimations = disableAnimations;
        }
        invalidate();
    }

    public void setHideUnselected(boolean hideUnselected) {
        if (this.hideUnselected != hideUnselected) {
            KLog.infoFormat(TAG, "Hide unselected: %s", hideUnselected ? "on" : "off");
            this.hideUnselected = hideUnselected;
        }
        refreshVisibility(true);
    }

    public void setLockPreview(boolean lockPreview) {
        if (this.lockPreview != lockPreview) {
            KLog.infoFormat(TAG, "Setting preview to: %s", lockPreview ? "locked" : "unlocked");
            this.lockPreview = lockPreview;
        }
        invalidate();
    }

    @SuppressLint("MissingPermission")
    public void setPreviewBg(@NonNull PreviewBg bgType) {
        this.previewBg = bgType;

        if (bgType == PreviewBg.ALPHA) {
            if (!(bgDrawable instanceof net.margaritov.preference.colorpicker.AlphaPatternDrawable)) {
                bgDrawable = new net.margaritov.preference.colorpicker.AlphaPatternDrawable(UnitHelper.dpToPx(10, getContext()));
            }
        } else if (bgType == PreviewBg.WP) {
            if (!(bgDrawable instanceof BitmapDrawable)) {
                if (!Permission.STORAGE.isGranted(getContext())) {
                    RuntimeException error = new RuntimeException("Cant read wallpaper, no storage permission!");
                    KustomAppUtils.postErrorToast(getContext(), error);
                    KLog.warnWithError(TAG, "Reading wallpaper", error);
                    bgDrawable = null;
                } else {
                    bgDrawable = null;
                }
            }

        } else {
            bgDrawable = null;
        }
        bgPaint.setColor(previewBg.getBgColor());
        invalidate();
    }

    public void setPreviewViewCallbacks(PreviewViewCallbacks cb) {
        previewCallbacks = cb;
    }

    public void setSelection(RenderModule selectedModule) {
        // Null clears the selection by passing an empty array.
        if (selectedModule == null) {
            setSelection(new RenderModule[0]);
        } else {
            setSelection(new RenderModule[]{selectedModule});
        }
    }

    public void setSelection(RenderModule[] modules) {
        // The array is stored as given, so later changes to it affect the selection.
        this.selectedModules = modules;

        refreshVisibility(false);
        invalidate();
    }

}

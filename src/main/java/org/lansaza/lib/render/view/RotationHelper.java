/*
 * Computes a view's rotation from a Rotate mode, an offset and a radius, and applies it. With
 * view-based rotation (a root helper whose mode is not a flip), the whole view is turned, through
 * its rotation and translation properties or through a matrix when the OpenGL backend handles it.
 * Otherwise apply rotates the canvas, and mapSize grows the reported size to the rotated bounding
 * box. computeRotation keeps its results in one shared RotationInfo and bounds rect, recomputing
 * them when dirty or when degrees, gravity or layout change. Setters mark the state dirty, reapply
 * view rotation, and request invalidation and layout.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.Rotate;

public class RotationHelper {

    private final View view;
    private final KContext kContext;
    /**
     * Only a root helper can use view-based rotation.
     */
    private final boolean root;

    private Rotate rotateMode = Rotate.NONE;
    private float rotateOffset = 0;
    private float rotateRadius = 0;
    /**
     * While false, needsUpdate returns true once; any real change to mode, offset or radius clears
     * it again.
     */
    private boolean initialized = false;
    private boolean dirty = true;
    private Matrix tempMatrix;
    private final RotationInfo rotationInfo = new RotationInfo();
    /**
     * Null until the first computeRotation; in view-based mode it holds the rotated, offset
     * bounding box in parent coordinates.
     */
    private RectF bounds;
    /**
     * Records the view's edges at the last computation, for the cache check.
     */
    private final Rect layout = new Rect();

    protected RotationHelper(@NonNull KContext kContext, @NonNull View view, boolean root) {
        this.kContext = kContext;
        this.view = view;
        this.root = root;
    }

    public boolean isViewBasedRotation() {
        // Flip modes are never view-based, even on a root view.
        return rotateMode.isFlip() ? false : root;
    }

    public boolean needsUpdate(UpdateFlags flags) {
        // The first call always reports an update; under OpenGL rotation the mode's own flags are
        // never consulted.
        boolean ret = !initialized;
        initialized = true;
        if (!isOpenGlRotation()) {
            ret = ret || rotateMode.needsUpdate(flags);
        }
        if (ret) {
            dirty = true;
        }
        return ret;
    }

    public void fillUsedFlags(UpdateFlags updateFlags, FeatureFlags flags) {
        if (!isOpenGlRotation()) {
            rotateMode.getFlags(updateFlags, flags);
        }
    }

    /**
     * Returns one shared, mutable RotationInfo. It is reused only when not dirty, bounds exist,
     * and degrees, gravity and the view's layout are unchanged.
     */
    @SuppressLint("RtlHardcoded")
    public RotationInfo computeRotation() {
        // Degrees are worked out on every call, since they feed the cache comparison.
        float degrees = rotateMode.getRotation(kContext, rotateOffset);
        int gravity = 0;
        if (view.getLayoutParams() instanceof FlatLayout.LayoutParams) {
            FlatLayout.LayoutParams params = (FlatLayout.LayoutParams) view.getLayoutParams();
            gravity = params.gravity;
        }

        // The cached info is reused only if it is not dirty, bounds exist, and degrees, gravity
        // and all four edges of the view are unchanged.
        if (!dirty) {
            if (bounds != null && rotationInfo.degrees == degrees && rotationInfo.gravity == gravity
                    && layout.left == view.getLeft() && layout.top == view.getTop()
                    && layout.right == view.getRight() && layout.bottom == view.getBottom()) {
                return rotationInfo;
            }
        }

        rotationInfo.degrees = degrees;
        rotationInfo.gravity = gravity;
        rotationInfo.xOffset = 0;
        rotationInfo.yOffset = 0;
        if (bounds == null) {
            bounds = new RectF();
        }
        layout.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        bounds.set(view.getLeft(), view.getTop(),
                view.getLeft() + view.getWidth(),
                view.getTop() + view.getHeight());

        if (isViewBasedRotation() && view.getLayoutParams() instanceof FlatLayout.LayoutParams) {
            Matrix matrix = getTempMatrix();
            // A 100x50 view at (0,0) turned 90 degrees about (50,25) maps to bounds 25,-25 to
            // 75,75. RIGHT gravity then gives xOffset 25 and LEFT gives -25, while BOTTOM gives
            // yOffset -25 and TOP gives 25. Exact CENTER gravity, or no horizontal or vertical
            // bit, leaves that offset at 0.
            matrix.postRotate(rotationInfo.degrees, bounds.centerX(), bounds.centerY());
            matrix.mapRect(bounds);

            if (gravity!=Gravity.CENTER) {
                if ((gravity&Gravity.RIGHT)==Gravity.RIGHT) {
                    rotationInfo.xOffset = bounds.left - view.getLeft();
                } else if ((gravity&Gravity.LEFT)==Gravity.LEFT) {
                    rotationInfo.xOffset = -(bounds.left - view.getLeft());
                } else {
                    rotationInfo.xOffset = 0;
                }
                if ((gravity&Gravity.BOTTOM)==Gravity.BOTTOM) {
                    rotationInfo.yOffset = bounds.top - view.getTop();
                } else if ((gravity&Gravity.TOP)==Gravity.TOP) {
                    rotationInfo.yOffset = -( bounds.top - view.getTop());
                } else {
                    rotationInfo.yOffset = 0;
                }
            }

            // The radius moves the view along the rotation: at 0 degrees it shifts up by the
            // radius, and at 90 degrees it shifts right by it.
            if (rotateRadius != 0) {
                double rotationAngleRad = Math.toRadians(rotationInfo.degrees);
                rotationInfo.xOffset += Math.sin(rotationAngleRad) * rotateRadius;
                rotationInfo.yOffset -= Math.cos(rotationAngleRad) * rotateRadius;
            }

            bounds.offset(rotationInfo.xOffset, rotationInfo.yOffset);

        }

        dirty = false;
        return rotationInfo;
    }

    /**
     * Without view-based rotation, the size grows to the rotated bounding box. For example, 100x50
     * at 30 degrees becomes (int)(86.6 + 25) = 111 by (int)(50 + 43.3) = 93. View-based rotation
     * leaves the size unchanged.
     */
    public void mapSize(int width, int height, @NonNull Point size) {
        if (!isViewBasedRotation()) {
            computeRotation();
            double rotationAngleRad = Math.toRadians(rotationInfo.degrees);
            double sin = Math.abs(Math.sin(rotationAngleRad));
            double cos = Math.abs(Math.cos(rotationAngleRad));
            size.set( (int)(width*cos + height*sin), (int)(width*sin + height*cos) );
        } else {
            size.set( width, height );
        }
    }

    /**
     * The rect is left untouched unless rotation is view-based. Under OpenGL it turns about the
     * rect's own center and then moves by the offsets; otherwise it uses the view matrix set by
     * applyViewBasedRotation.
     */
    public void mapRect(RectF rectF) {
        RotationHelper.RotationInfo rotation = computeRotation();
        if (isViewBasedRotation()) {
            if (isOpenGlRotation()) {
                Matrix m = getTempMatrix();
                m.preRotate(rotation.degrees, rectF.centerX(), rectF.centerY());
                m.postTranslate(rotation.xOffset, rotation.yOffset);
                m.mapRect(rectF);
            } else {
                Matrix m = view.getMatrix();
                m.mapRect(rectF);
            }
        }
    }

    public @NonNull RectF getBounds() {
        if (bounds == null) {
            computeRotation();
        }
        return bounds;
    }

    public void setRotateMode(Rotate rotateMode) {
        boolean hasChanged = this.rotateMode != rotateMode;
        this.rotateMode = rotateMode;
        invalidateRotation(hasChanged);
    }

    public void setRotateOffset(float rotateOffset) {
        boolean hasChanged = this.rotateOffset != rotateOffset;
        this.rotateOffset = rotateOffset;
        invalidateRotation(hasChanged);
    }

    public void setRotateRadius(float rotateRadius) {
        boolean hasChanged = this.rotateRadius != rotateRadius;
        this.rotateRadius = rotateRadius;
        invalidateRotation(hasChanged);
    }

    /**
     * Clears scale and 3D rotation and puts the pivot at the center before rotating. Views with a
     * static size keep their position, with no offset translation.
     */
    protected void applyViewBasedRotation() {
        if (!isOpenGlRotation() && isViewBasedRotation()) {
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setRotationX(0);
            view.setRotationY(0);
            view.setPivotX(view.getWidth() / 2F);
            view.setPivotY(view.getHeight() / 2F);
            computeRotation();
            view.setRotation(rotationInfo.degrees);
            if (view instanceof RotatingView && ((RotatingView) view).hasStaticSize()) {
                return;
            }
            view.setTranslationX(rotationInfo.xOffset);
            view.setTranslationY(rotationInfo.yOffset);
        }
    }

    protected Rotate getRotateMode() {
        return rotateMode;
    }

    protected float getRotateOffset() {
        return rotateOffset;
    }

    /**
     * The canvas turns about its current origin, not the view center.
     */
    protected void apply(Canvas canvas) {
        if (!isViewBasedRotation()) {
            computeRotation();
            canvas.rotate(rotationInfo.degrees);
        }
    }

    private boolean isOpenGlRotation() {
        return isViewBasedRotation() &&
                !kContext.isEditor() &&
                KEnv.getEnvType().hasOpenGLBackend();
    }

    /**
     * Only a real change resets initialized, but every call marks the cached info dirty.
     */
    private void invalidateRotation(boolean hasChanged) {
        if (hasChanged) {
            initialized = false;
        }
        dirty = true;
        applyViewBasedRotation();
        view.invalidate();
        view.requestLayout();
    }

    /**
     * One shared matrix, reset on each call, so a returned matrix is valid only until the next
     * call.
     */
    private Matrix getTempMatrix() {
        if (tempMatrix == null) {
            tempMatrix = new Matrix();
        } else {
            tempMatrix.reset();
        }
        return tempMatrix;
    }

    /**
     * A single instance is shared and overwritten by every computeRotation; offsets are in pixels,
     * and gravity is kept only for the cache check.
     */
    public static class RotationInfo {
        public float degrees;
        public float xOffset;
        public float yOffset;
        public int gravity;
    }
}

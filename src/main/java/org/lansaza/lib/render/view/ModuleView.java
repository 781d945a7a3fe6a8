/*
 * Abstract base View whose rotation state lives in a RotationHelper built from the given KContext
 * and the isRoot flag. The rotation getters and setters all pass through to that helper.
 * onUpdateFrame asks the helper to apply view-based rotation, and isAnimated reports whether the
 * helper's current rotate mode is animated.
 */
package org.lansaza.lib.render.view;

import androidx.annotation.NonNull;
import android.view.View;

import org.lansaza.lib.KContext;
import org.lansaza.lib.options.Rotate;

public abstract class ModuleView extends View implements MovieView, RotatingView {

    private final KContext kContext;
    private final RotationHelper rotationHelper;

    public ModuleView(KContext ctx, boolean isRoot) {
        super(ctx.getAppContext());
        this.kContext = ctx;
        // The view is created on the app context taken from ctx, and the helper receives this view
        // so it can rotate it directly.
        this.rotationHelper = new RotationHelper(this.kContext, this, isRoot);
    }

    @Override
    public void onUpdateFrame() {
        getRotationHelper().applyViewBasedRotation();
    }

    @Override
    public Rotate getRotationMode() {
        return getRotationHelper().getRotateMode();
    }

    @Override
    public float getRotationOffset() {
        return getRotationHelper().getRotateOffset();
    }

    @Override
    public boolean isAnimated() {
        return getRotationHelper().getRotateMode().isAnimated();
    }

    @NonNull
    @Override
    public RotationHelper getRotationHelper() {
        return rotationHelper;
    }

    @Override
    public boolean hasStaticSize() {
        // Always false, unlike OverlapLayout, which reports a static size.
        return false;
    }

    public void setRotateMode(Rotate mode) {
        getRotationHelper().setRotateMode(mode);
    }

    public void setRotateOffset(float offset) {
        getRotationHelper().setRotateOffset(offset);
    }

    public void setRotateRadius(float radius) {
        getRotationHelper().setRotateRadius(radius);
    }

    protected boolean isViewBasedRotation() {
        return getRotationHelper().isViewBasedRotation();
    }

    protected KContext getKContext() {
        return kContext;
    }
}

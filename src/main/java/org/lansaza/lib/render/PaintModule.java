/*
 * Abstract base for modules drawn through a PaintView. It maps "paint_" and "fx_" settings onto
 * the view: colour, stroke, paint mode, gradients, bitmap fills, masks, glass and shadow. In
 * BITMAP gradient mode it builds a square bitmap request, sized from the configured width or the
 * object's larger side. The view gets that request at once if data is ready, or later from
 * onUpdate when FLAG_CONTENT_BITMAP arrives. Changes that can affect a background mask also ask
 * the root module to rebuild its content request. getView() is cast to both PaintView and
 * RotatingView, so subclasses must supply a view that is both.
 */
package org.lansaza.lib.render;

import android.graphics.Color;

import androidx.annotation.CallSuper;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.content.request.ContentRequestManager;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapTileMode;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.PaintStyle;
import org.lansaza.lib.options.Shadow;
import org.lansaza.lib.preset.validation.RequirementsSink;
import org.lansaza.lib.preset.validation.ValidationRequirementSet;
import org.lansaza.lib.render.view.PaintView;
import org.lansaza.lib.render.view.RotatingView;

public abstract class PaintModule extends RenderModule {

    /**
     * Reused buffer for onFillUsedFlags; it is cleared and refilled on each call.
     */
    private final UpdateFlags usedFlags = new UpdateFlags();
    /**
     * Non-null only after an invalidation in BITMAP gradient mode; it is reset to null when any
     * other gradient mode is invalidated.
     */
    private BitmapRequest gradientRequest;

    protected PaintModule(KContext kContext, RenderModule parent, JsonObject obj) {
        super(kContext, parent, obj);
    }

    /**
     * The cast assumes the subclass's view is a PaintView; any other view type fails here.
     */
    private PaintView getPaintView() {
        //noinspection ConstantConditions
        return (PaintView) getView();
    }

    /**
     * Acts only after creation, and only when the mask filter is a background mask. The rebuild
     * itself is delegated to the root module.
     */
    private void refreshMaskRequest() {
        if (isModuleCreated() && getEnum(MaskFilter.class, "fx_mask").isBgMask()) {
            getRoot().invalidateContentRequest();
        }
    }

    /**
     * No-op before creation. In BITMAP mode it rebuilds the gradient request from the current uri,
     * tile mode, width and blur. In any other mode it clears both the field and the view's
     * request.
     */
    protected void invalidateContentRequest() {
        if (isModuleCreated()) {
            if (getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP) {
                String uri = getString("fx_gradient_bitmap");
                String uriFormula = getString("fx_gradient_bitmap", true);
                BitmapTileMode tileMode = getEnum(BitmapTileMode.class, "fx_gradient_bitmap_mode");
                float blur = getFloat("fx_bitmap_blur");
                // A tile mode with a width uses the configured width. Otherwise the larger object
                // side is used, so a 200x80 object gives 200.
                double noScaleSize = tileMode.hasWidth() ?
                        getSize("fx_gradient_bitmap_width") :
                        Math.max(getPaintView().getObjectWidth(), getPaintView().getObjectHeight());

                // The request id combines the uri, the rounded-up size and the blur. For example,
                // uri "a.png", size 199.2 and blur 5.0 give "a.png/200/5.0".
                gradientRequest = ContentRequestManager.bitmapRequest(String.format("%s/%s/%s", uri, (int) Math.ceil(noScaleSize), blur))
                        .setSourceKey(uri)
                        .setFallbackKey(uriFormula)
                        .setKContext(getKContext())
                        .setBlur(blur)
                        .setWidth((int) Math.ceil(noScaleSize))
                        .setHeight((int) Math.ceil(noScaleSize))
                        .setParams(UpdateFlags.CONTENT_BITMAP)
                        .build(getContext());

                // Pushes immediately only if data is ready; otherwise onUpdate delivers it once
                // the request reports an update.
                if (gradientRequest.hasAvailable(getContext())) {
                    getPaintView().setContentRequest(gradientRequest);
                }
            }  else {
                gradientRequest = null;
                // Passing null detaches any previous bitmap from the view.
                getPaintView().setContentRequest(gradientRequest);
            }
        }
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Returns true for stroke, style, paint mode and shadow type, and for shadow direction,
        // distance or blur only when the value actually changed. All other keys return false.
        if (key.startsWith("paint_")) {
            if (key.equals("paint_color")) {
                getPaintView().setColor(getColor(getString(key), Color.WHITE));
            } else if (key.equals("paint_stroke")) {
                getPaintView().setStrokeWidth(getSize(key));
                return true;
            } else if (key.equals("paint_style")) {
                getPaintView().setPaintStyle(getEnum(PaintStyle.class, key));
                return true;
            } else if (key.equals("paint_mode")) {
                PaintMode mode = getEnum(PaintMode.class, key);
                getPaintView().setPaintMode(mode);
                // Any paint mode other than NORMAL asks for the feature; NORMAL releases it.
                requestFeature(DrawFlags.FLAG_OWN_DRAWING_CANVAS, mode != PaintMode.NORMAL);
                return true;
            }
        } else if (key.startsWith("fx_")) {
            if (key.equals("fx_gradient")) {
                getPaintView().setGradient(getEnum(Gradient.class, key));
                // Gradient mode decides whether FLAG_CONTENT_BITMAP is used, so the used flags are marked
                // dirty, and a background mask may need refreshing.
                markUsedFlagsAsDirty();
                invalidateContentRequest();
                refreshMaskRequest();
            } else if (key.equals("fx_gradient_color")) {
                getPaintView().setGradientColor(getColor(getString(key), Color.GRAY));
            } else if (key.equals("fx_gradient_width")) {
                getPaintView().setGradientWidth(getFloat(key));
            } else if (key.equals("fx_gradient_offset")) {
                getPaintView().setGradientOffset(getFloat(key));
            } else if (key.equals("fx_gradient_offset_x")) {
                getPaintView().setGradientXCenter(getFloat(key));
            } else if (key.equals("fx_gradient_offset_y")) {
                getPaintView().setGradientYCenter(getFloat(key));
            } else if (key.equals("fx_gradient_bitmap")) {
                // The uri may now come from a different formula, so the used flags are recomputed
                // before the request is rebuilt.
                markUsedFlagsAsDirty();
                invalidateContentRequest();
            } else if (key.equals("fx_gradient_bitmap_mode")) {
                getPaintView().setBitmapTileMode(getEnum(BitmapTileMode.class, key));
                // Tile mode decides between the configured width and the object size, so the
                // request size can change.
                invalidateContentRequest();
            } else if (key.equals("fx_gradient_bitmap_width")) {
                getPaintView().setBitmapWidth(getSize(key));
                invalidateContentRequest();
            } else if (key.equals("fx_bitmap_filter")) {
                getPaintView().setBitmapFilter(getEnum(BitmapColorFilter.class, key));
            } else if (key.equals("fx_bitmap_filter_amount")) {
                getPaintView().setBitmapFilterAmount(getFloat(key));
            } else if (key.equals("fx_bitmap_filter_color")) {
                getPaintView().setBitmapFilterColor(getColor(getString(key), Color.WHITE));
            } else if (key.equals("fx_bitmap_dim")) {
                getPaintView().setBitmapDim(getFloat(key));
            } else if (key.equals("fx_bitmap_blur")) {
                // Blur is part of the request id and its settings, so a new blur needs a new
                // request, and a background mask may depend on it too.
                getPaintView().setBitmapBlur(getScalingSensitiveFloat(key));
                invalidateContentRequest();
                refreshMaskRequest();
            } else if (key.equals("fx_mask")) {
                getPaintView().setMaskFilter(getEnum(MaskFilter.class, key));
                refreshMaskRequest();
            } else if (key.equals("fx_glass_refraction")) {
                // The setting is a percentage, so 50 becomes 0.5.
                getPaintView().setGlassRefraction(getFloat(key) / 100f);
            } else if (key.equals("fx_glass_specular")) {
                getPaintView().setGlassSpecular(getFloat(key) / 100f);
            } else if (key.equals("fx_glass_tint")) {
                getPaintView().setGlassTint(getColor(getString(key), 0x40FFFFFF));
            } else if (key.equals("fx_shadow")) {
                getPaintView().setShadow(getEnum(Shadow.class, key));
                return true;
            } else if (key.equals("fx_shadow_color")) {
                getPaintView().setShadowColor(getColor(getString(key), Color.BLACK));
            } else if (key.equals("fx_shadow_direction")) {
                // Each of the three shadow handlers compares against the view's current value and
                // returns false when it is unchanged, so repeated values report no change.
                float v = getFloat(key);
                if (getPaintView().getShadowDirection() == v) {
                    return false;
                }
                getPaintView().setShadowDirection(v);
                return true;
            } else if (key.equals("fx_shadow_distance")) {
                float v = getSize(key);
                if (getPaintView().getShadowDistance() == v) {
                    return false;
                }
                getPaintView().setShadowDistance(v);
                return true;
            } else if (key.equals("fx_shadow_blur")) {
                float blur = getScalingSensitiveFloat(key);
                if (getPaintView().getShadowBlur() == blur) {
                    return false;
                }
                getPaintView().setShadowBlur(blur);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onFillUsedFlags(
            UpdateFlags updMask,
            FeatureFlags flags,
            Set<String> deps, RequirementsSink requirements) {
        ((RotatingView)getView()).getRotationHelper().fillUsedFlags(updMask, flags);
        // Cleared so formula flags from a previous gradient bitmap do not persist.
        usedFlags.clearFlags();
        usedFlags.merge(getFormulaFlags("fx_gradient_bitmap"));
        // FLAG_CONTENT_BITMAP is added only in BITMAP mode, matching the check in onUpdate.
        if (getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP) {
            usedFlags.addFlags(UpdateFlags.FLAG_CONTENT_BITMAP);
        }
        updMask.merge(usedFlags);

        // A glass mask adds a requirement set built with an empty requirement collection.
        if (getEnum(MaskFilter.class, "fx_mask").hasGlass()) {
            requirements.add(ValidationRequirementSet.builder()
                    .withRequirements(Collections.EMPTY_SET));
        }
    }

    @Override
    protected void onFirstUpdate() {
        super.onFirstUpdate();
        // The initial gradient request and mask refresh happen only after the base class's
        // first-update work.
        invalidateContentRequest();
        refreshMaskRequest();
    }

    @Override
    protected void onGetResources(List<KFile> out, boolean parseDynamicContent) {
        super.onGetResources(out, parseDynamicContent);
        // Bitmap resources are reported only while the gradient actually uses a bitmap.
        if (getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP) {
            String uri = getString("fx_gradient_bitmap");
            if (KFile.isKfileString(uri)) {
                out.add(new KFile.Builder(uri).build());
            }
        }
    }

    @Override
    protected void onScalingChanged() {
        // These three values are read with getSize, which depends on scaling, so they are
        // reapplied before the request and mask are rebuilt.
        getPaintView().setStrokeWidth(getSize("paint_stroke"));
        getPaintView().setShadowDistance(getSize("fx_shadow_distance"));
        getPaintView().setBitmapWidth(getSize("fx_gradient_bitmap_width"));
        invalidateContentRequest();
        refreshMaskRequest();
    }

    @Override
    @CallSuper
    protected boolean onUpdate(UpdateFlags updateFlags) {
        // The view is updated only when FLAG_CONTENT_BITMAP is set and a request exists, has changed and is
        // ready.
        if (updateFlags.hasFlag(UpdateFlags.FLAG_CONTENT_BITMAP) &&
                gradientRequest != null && gradientRequest.isUpdated(getContext()) &&
                gradientRequest.hasAvailable(getContext())) {
                // The same request object is handed over again; the view is expected to read its
                // new content.
                getPaintView().setContentRequest(gradientRequest);
                return true;
        }
        return false;
    }

    @Override
    public void upgrade(int fromVersion) {
        super.upgrade(fromVersion);

        // Runs only for presets older than version 4, and only for positive stored distances; zero
        // or negative values are kept.
        if (fromVersion < 4) {
            // Rescale old shadow distance values
            float oldValue = getFloat("fx_shadow_distance");
            if (oldValue > 0) {
                // The new value is old * (old / scaledSize). For example, old 10 with getSize
                // returning 20 gives 10 * (10 / 20) = 5.
                setValue("fx_shadow_distance", oldValue * ((float) 1 / getSize("fx_shadow_distance") * oldValue));
            }
        }
    }
}

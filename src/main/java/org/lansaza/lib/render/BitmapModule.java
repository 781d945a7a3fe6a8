/*
 * Render module that shows an image from a bitmap or SVG uri in a BitmapView. onDataChanged sends
 * display settings straight to the view and rebuilds the content request whenever the uri, size,
 * blur or background removal changes. The request goes to the view at once if it is already
 * available; otherwise onUpdate hands it over later on FLAG_CONTENT_BITMAP. onFillUsedFlags always
 * declares that flag plus the formula flags of the active uri. onCreateView must run before the
 * other callbacks, since they all use mBitmapView.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.preset.validation.RequirementsSink;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.content.request.ContentRequestManager;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapMode;
import org.lansaza.lib.options.BitmapScaleMode;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.render.view.BitmapView;
import org.lansaza.lib.render.view.RotatingView;

/**
 * Loads and displays one image, rotated by the RotatingView helper.
 */
@Keep
public class BitmapModule extends RenderModule {

    /**
     * Created in onCreateView; all other methods assume it exists.
     */
    private  BitmapView mBitmapView;

    /**
     * Null until the first invalidateContentRequest runs on a created module; getSummary reports
     * "Not Set" while null.
     */
    private BitmapRequest mContentRequest;

    /**
     * Rebuilt from scratch on each onFillUsedFlags pass.
     */
    private final UpdateFlags mImageFlags = new UpdateFlags();

    public BitmapModule(KContext ctx, RenderModule parent, JsonObject obj) {
        super(ctx, parent, obj);
    }

    /**
     * invalidateContentRequest calls this once with fallback false for the source key and once
     * with true for the fallback key.
     */
    private String getImageUri(BitmapMode mode, boolean fallback) {
        String uri;
        if (mode == BitmapMode.BITMAP) {
            uri = getString("bitmap_bitmap", fallback);
        } else {
            uri = getString("bitmap_svg", fallback);

        }
        // In VECTOR mode bitmap_bitmap is used when StringUtils.isEmpty holds for the svg uri. BITMAP
        // mode never reads bitmap_svg.
        if (StringUtils.isEmpty(uri) && mode == BitmapMode.VECTOR) {
            uri = getString("bitmap_bitmap", fallback);
        }
        return uri;
    }

    private void invalidateContentRequest() {
        // Before creation nothing is built; onFirstUpdate calls this again once the module exists.
        if (isModuleCreated()) {
            BitmapMode mode = getEnum(BitmapMode.class, "bitmap_mode");

            String uri = getImageUri(mode, false);
            boolean hasHeight = getEnum(BitmapScaleMode.class, "bitmap_scale_mode").hasHeight();
            // The scale mode picks which size goes into the request: bitmap_height when it has a
            // height, otherwise bitmap_width.
            int height = (int) getSize(hasHeight ? "bitmap_height" : "bitmap_width");
            float blur = getScalingSensitiveFloat("bitmap_blur");
            // Any bitmap_rmbg value above 0 turns background removal on.
            boolean removeBackground = getFloat("bitmap_rmbg") > 0;

            // The request key joins the uri, the int-truncated bitmap_height (bitmap_width when
            // the scale mode has no height), the blur and the background removal, e.g.
            // "a.png/120/2.5/false". Changing any of these gives a different request.
            mContentRequest = ContentRequestManager.bitmapRequest(
                    String.format("%s/%s/%s/%s", uri, height, blur, removeBackground))
                    .setRemoveBackground(removeBackground)
                    .setDecodeAsVector(mode == BitmapMode.VECTOR)
                    .setSourceKey(uri)
                    .setFallbackKey(getImageUri(mode, true))
                    .setKContext(getKContext())
                    .setBlur(blur)
                    .setHeight(height)
                    .setParams(UpdateFlags.CONTENT_BITMAP)
                    .build(getContext());
            // A request that is not yet available is not handed to the view here. onUpdate passes
            // it on later, when FLAG_CONTENT_BITMAP is set and the request is stale and available.
            if (mContentRequest.hasAvailable(getContext())) {
                mBitmapView.setContentRequest(mContentRequest);
            }
        }
    }

    @Override
    public String getSummary() {
        if (mContentRequest != null) {
            return String.format(Locale.getDefault(), "Image %dx%d", mBitmapView.getWidth(), mBitmapView.getHeight());
        }
        return "Not Set";
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Mode, uri, size and rotation keys return true; alpha, filter, blur, background-removal
        // and dim keys return false.
        if (key.startsWith("bitmap_")) {
            if (key.equals("bitmap_mode")
                    || key.equals("bitmap_bitmap")
                    || key.equals("bitmap_svg")) {
                invalidateContentRequest();
                return true;
            } else if (key.equals("bitmap_scale_mode")) {
                mBitmapView.setBitmapScaleMode(
                        getEnum(BitmapScaleMode.class, "bitmap_scale_mode"));
                invalidateContentRequest();
                return true;
            } else if (key.equals("bitmap_width")) {
                mBitmapView.setWidth(getSize(key));
                invalidateContentRequest();
                return true;
            } else if (key.equals("bitmap_height")) {
                mBitmapView.setHeight(getSize(key));
                invalidateContentRequest();
                return true;
            } else if (key.equals("bitmap_rmode")) {
                mBitmapView.setRotateMode(getEnum(Rotate.class, key));
                // Rotation settings only touch the view, so no new request is built.
                return true;
            } else if (key.equals("bitmap_rotate")) {
                mBitmapView.setRotateOffset(getFloat(key));
                return true;
            } else if (key.equals("bitmap_rradius")) {
                mBitmapView.setRotateRadius(getFloat(key));
                return true;
            } else if (key.equals("bitmap_alpha")) {
                mBitmapView.setBitmapAlpha(getFloat(key));
            } else if (key.equals("bitmap_filter")) {
                mBitmapView.setColorFilter(getEnum(BitmapColorFilter.class, key));
            } else if (key.equals("bitmap_filter_amount")) {
                mBitmapView.setColorFilterAmount(getFloat(key));
            } else if (key.equals("bitmap_filter_color")) {
                // The colour string is parsed with -1 as its default value.
                mBitmapView.setColorFilterColor(getColor(getString(key), -1));
            } else if (key.equals("bitmap_blur") || key.equals("bitmap_rmbg")) {
                // Blur and background removal are part of the request key, so changing them
                // rebuilds the request.
                invalidateContentRequest();
            } else if (key.equals("bitmap_dim")) {
                mBitmapView.setDim(getFloat(key));
            }
        }
        return false;
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags flags, FeatureFlags features, Set<String> imports, RequirementsSink requirementsSink) {
        // The cast holds because onGetView returns mBitmapView, which this code treats as a
        // RotatingView.
        RotatingView view = (RotatingView)getView();
        view.getRotationHelper().fillUsedFlags(flags, features);

        // Clearing first drops formula flags left from the uri of a previous mode.
        mImageFlags.clearFlags();
        BitmapMode mode = (BitmapMode) getEnum(BitmapMode.class, "bitmap_mode");
        // Only the active mode's uri adds formula flags, so formulas in the unused uri key cause
        // no updates.
        if (mode == BitmapMode.BITMAP) {
            mImageFlags.merge(getFormulaFlags("bitmap_bitmap"));
        } else {
            mImageFlags.merge(getFormulaFlags("bitmap_svg"));
        }
        // Always added so that onUpdate gets the chance to hand over a request that loads later.
        mImageFlags.addFlags(UpdateFlags.FLAG_CONTENT_BITMAP);
        flags.merge(mImageFlags);
    }

    @Override
    protected void onFirstUpdate() {
        super.onFirstUpdate();
        // The first request is built after super.onFirstUpdate, once the module counts as created.
        invalidateContentRequest();
    }

    @Override
    protected void onGetResources(List<KFile> resList, boolean includeHidden) {
        super.onGetResources(resList, includeHidden);
        BitmapMode mode = (BitmapMode) getEnum(BitmapMode.class, "bitmap_mode");
        // Unlike getImageUri, VECTOR mode here lists only bitmap_svg, with no bitmap_bitmap
        // fallback.
        String uri = getString(
                mode == BitmapMode.VECTOR ? "bitmap_svg" : "bitmap_bitmap");
        if (KFile.isKfileString(uri)) {
            resList.add(new KFile.Builder(uri).build());
        }
    }

    @Override
    protected void onScalingChanged() {
        // The non-short-circuit | makes both setters run; the request is rebuilt if either one
        // reports a change.
        if (mBitmapView.setWidth(getSize("bitmap_width"))
                | mBitmapView.setHeight(getSize("bitmap_height"))) {
            invalidateContentRequest();
        }
        // The rotate radius is read again through getSize so that it follows the new scaling.
        mBitmapView.setRotateRadius(getSize("bitmap_rradius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags flags) {
        RotatingView view = (RotatingView)getView();
        // A rotation change takes priority, and the content check waits for a later update.
        if (view.getRotationHelper().needsUpdate(flags)) {
            invalidate("bitmap_rmode");
            return true;
        }
        // The view gets the request only when it is stale and its content can be served, so it
        // never receives one that cannot load.
        if (flags.hasFlag(UpdateFlags.FLAG_CONTENT_BITMAP)
                && mContentRequest != null
                && mContentRequest.needsReload(getContext()) && mContentRequest.hasAvailable(getContext())) {
            mBitmapView.setContentRequest(mContentRequest);
            return true;
        }
        return false;
    }

    @Override
    protected String getShortTypeId() {
        // Two-letter type id for this module.
        return "BM";
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_bitmap_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_bitmap_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_image;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_image;
    }

    @Override
    protected void onCreateView() {
        mBitmapView = new BitmapView(getKContext(), onRoot());
    }

    @Override
    protected View onGetView() {
        return mBitmapView;
    }
}

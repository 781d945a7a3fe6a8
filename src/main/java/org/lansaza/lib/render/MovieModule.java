/*
 * Shows an animated movie inside a root-only module by turning the "bitmap_movie_uri" setting into
 * content requests and handing them to a GifView. Settings changes arrive through onDataChanged.
 * Display options go straight to the view, and changes to the uri, width or scaling rebuild the
 * requests. invalidateContentRequest always builds a metadata request, then either a texture
 * request (GL path) or a draw request (canvas path), chosen by shouldUseGl. onFillUsedFlags
 * declares which update flags matter, and onUpdate pushes fresh content to the view when the
 * requests report a change. The movieView field is set in onCreateView and is used without null
 * checks by the data, update and summary paths.
 */
package org.lansaza.lib.render;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;
import java.util.Set;

import kb.R;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KFile;
import org.lansaza.lib.content.request.ContentRequest;
import org.lansaza.lib.content.request.ContentRequestManager;
import org.lansaza.lib.content.request.GifDrawRequest;
import org.lansaza.lib.content.request.GifMetaRequest;
import org.lansaza.lib.content.request.GifTextureRequest;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.MovieMode;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.preset.validation.RequirementsSink;
import org.lansaza.lib.render.view.GifView;
import org.lansaza.lib.render.view.RotatingView;

@SuppressWarnings("unused")
public class MovieModule extends RenderModule {
    private static final String TAG = KLog.makeLogTag(MovieModule.class);

    /**
     * Reused buffer for onFillUsedFlags; it is cleared and refilled on every call before being
     * merged into the caller's mask.
     */
    private final UpdateFlags usedFlags = new UpdateFlags();
    /**
     * Metadata request, rebuilt on every invalidation alongside whichever rendering request is
     * active.
     */
    private GifMetaRequest gifRequest;
    /**
     * Built only on the GL path; it keeps its previous value, or stays null, when the draw path is
     * chosen.
     */
    private GifTextureRequest movieRequest;
    /**
     * Built only on the draw path; it keeps its previous value, or stays null, when the GL path is
     * chosen.
     */
    private GifDrawRequest bitmapRequest;
    private GifView movieView;

    public MovieModule(KContext kContext, RenderModule parent, JsonObject obj) {
        super(kContext, parent, obj);
    }

    /**
     * Uses the same test as invalidateContentRequest, so it returns the request built by the
     * latest invalidation unless GL availability changed since. It is null before the first
     * invalidation.
     */
    private ContentRequest getActiveRequest() {
        if (shouldUseGl()) {
            return movieRequest;
        } else {
            return bitmapRequest;
        }
    }

    /**
     * Both conditions must hold: GL is not disabled in the context, and the preset style has an
     * OpenGL backend.
     */
    private boolean shouldUseGl() {
        return !getKContext().isGlDisabled() && getPresetStyle().hasOpenGLBackend();
    }

    /**
     * Does nothing until the module is created. uri is the plain setting value and uriFormula is
     * the value read with getString's extra flag. Every builder receives both, as its source and
     * fallback keys, and each is tagged with getId() + "/bitmap_movie_uri".
     */
    private void invalidateContentRequest() {
        if (isModuleCreated()) {
            String uri = getString("bitmap_movie_uri");
            String uriFormula = getString("bitmap_movie_uri", true);
            gifRequest = ContentRequestManager.gifMetaRequest(getId() + "/bitmap_movie_uri")
                    .setSourceKey(uri)
                    .setFallbackKey(uriFormula)
                    .setKContext(getKContext())
                    .setParams(UpdateFlags.CONTENT_BITMAP)
                    .build(getContext());
            // The requested width is the scaled "bitmap_width" truncated to int, so 120.7 becomes
            // 120.
            if (shouldUseGl()) {
                movieRequest = ContentRequestManager.gifTextureRequest(getId() + "/bitmap_movie_uri")
                        .setSourceKey(uri)
                        .setFallbackKey(uriFormula)
                        .setKContext(getKContext())
                        .withRequestedWidth((int) getSize("bitmap_width"))
                        .setParams(UpdateFlags.CONTENT_BITMAP)
                        .build(getContext());
            } else {
                bitmapRequest = ContentRequestManager.gifDrawRequest(getId() + "/bitmap_movie_uri")
                        .setSourceKey(uri)
                        .setFallbackKey(uriFormula)
                        .setKContext(getKContext())
                        .withRequestedWidth((int) getSize("bitmap_width"))
                        .setParams(UpdateFlags.CONTENT_BITMAP)
                        .build(getContext());
            }

            // The view gets content immediately only when a draw request exists and already has
            // data. Otherwise delivery waits for onUpdate.
            if (bitmapRequest != null && bitmapRequest.hasAvailable(getContext())) {
                movieView.setContentRequest(gifRequest, bitmapRequest);
            }
        }
    }

    /**
     * Null until the GL path has been taken at least once.
     */
    public GifTextureRequest getMovieRequest() {
        return movieRequest;
    }

    @Override
    public boolean envSupported(KEnvType type) {
        // Support depends only on the preset's OpenGL backend; the environment type argument is
        // not consulted.
        return getPresetStyle().hasOpenGLBackend();
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_movie_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_movie_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_movie;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_animations;
    }

    @NonNull
    @Override
    protected String getShortTypeId() {
        return "MM";
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String getSummary() {
        // The summary stays "Not Set" until a draw request has been built. After that it reports
        // the view's current size, for example "Movie 320x240".
        String info = "Not Set";
        if (bitmapRequest != null) {
            info = String.format("Movie %dx%d", movieView.getWidth(), movieView.getHeight());
        }
        return info;
    }

    @Override
    protected void onCreateView() {
        // The view is attached to whatever onRoot() returns; the data and update handlers below
        // assume this has run.
        movieView = new GifView(getKContext(), onRoot());
    }

    @Override
    public boolean rootOnly() {
        return true;
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Keys without the "bitmap_" prefix are ignored. The method returns true only for the
        // width and the three rotation keys, and false for the uri, every other bitmap_ key and
        // unknown keys.
        if (key.startsWith("bitmap_")) {
            if (key.equals("bitmap_movie_uri")) {
                // A new uri needs new requests, since the uri is the source key of all three.
                invalidateContentRequest();
            } else if (key.equals("bitmap_movie_mode")) {
                movieView.setMovieMode(getEnum(MovieMode.class, key));
            } else if (key.equals("bitmap_width")) {
                // Width affects both the view and the requested decode width, so the requests are
                // rebuilt after the view is updated.
                movieView.setBitmapWidth(getSize("bitmap_width"));
                invalidateContentRequest();
                return true;
            } else if (key.equals("bitmap_rmode")) {
                movieView.setRotateMode(getEnum(Rotate.class, key));
                return true;
            } else if (key.equals("bitmap_rotate")) {
                movieView.setRotateOffset(getFloat(key));
                return true;
            } else if (key.equals("bitmap_rradius")) {
                movieView.setRotateRadius(getSize(key));
                return true;
            } else if (key.equals("bitmap_alpha")) {
                movieView.setGifAlpha(getFloat(key));
            } else if (key.equals("bitmap_filter")) {
                movieView.setColorFilter(getEnum(BitmapColorFilter.class, key));
            } else if (key.equals("bitmap_filter_amount")) {
                movieView.setColorFilterAmount(getFloat(key));
            } else if (key.equals("bitmap_filter_color")) {
                // An unparsable colour string falls back to white.
                movieView.setColorFilterColor(getColor(getString(key), Color.WHITE));
            } else if (key.equals("bitmap_dim")) {
                movieView.setDim(getFloat(key));
            }
        }
        return false;
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags updMask,
                                   FeatureFlags flags,
                                   Set<String> deps,
                                   RequirementsSink requirements) {
        ((RotatingView)getView()).getRotationHelper().fillUsedFlags(updMask, flags);
        // Cleared first so flags from an earlier formula do not linger once the uri formula
        // changes or is removed.
        usedFlags.clearFlags();
        usedFlags.merge(getFormulaFlags("bitmap_movie_uri"));
        // FLAG_CONTENT_BITMAP is added only when the uri comes from a formula, which lets the flagged branch
        // in onUpdate fire for formula-driven content.
        if (!TextUtils.isEmpty(getFormula("bitmap_movie_uri"))) {
            usedFlags.addFlags(UpdateFlags.FLAG_CONTENT_BITMAP);
        }
        // Merged after the rotation helper's flags, so the mask carries both sets.
        updMask.merge(usedFlags);
    }

    @Override
    protected void onFirstUpdate() {
        // The initial requests are built only after the base class's first-update work.
        super.onFirstUpdate();
        invalidateContentRequest();
    }

    @Override
    protected void onGetResources(List<KFile> out, boolean parseDynamicContent) {
        super.onGetResources(out, parseDynamicContent);
        String uri = getString("bitmap_movie_uri");
        // Only uri values that KFile recognises are reported as resources; other uris add nothing.
        if (KFile.isKfileString(uri)) {
            out.add(new KFile.Builder(uri).build());
        }
    }

    @Override
    protected View onGetView() {
        return movieView;
    }

    @Override
    protected void onScalingChanged() {
        // getSize depends on scaling, so the requested width may change and the requests are
        // rebuilt.
        invalidateContentRequest();
    }

    @Override
    protected boolean onUpdate(UpdateFlags updateFlags) {
        // A pending rotation update returns early, so the content check is skipped on that pass
        // and runs on a later update.
        if (((RotatingView)getView()).getRotationHelper().needsUpdate(updateFlags)) {
            invalidate("bitmap_rmode");
            return true;
        }
        ContentRequest activeRequest = getActiveRequest();
        // Content is pushed in two cases. The first is when FLAG_CONTENT_BITMAP is set and the active
        // request has changed and is ready. The second is whenever the gif request reports a
        // change, whatever the flags.
        if ((updateFlags.hasFlag(UpdateFlags.FLAG_CONTENT_BITMAP)
                && (activeRequest != null && gifRequest != null && activeRequest.isUpdated(getContext()))
                && activeRequest.hasAvailable(getContext()))
                || gifRequest.isUpdated(getContext())) {
            movieView.setContentRequest(gifRequest, bitmapRequest);
            return true;
        }
        return false;
    }

    @Override
    public void upgrade(int fromVersion) {
        super.upgrade(fromVersion);
        // Migration runs for presets older than version 11, so fromVersion 10 migrates and 11 does
        // not.
        if (fromVersion < 11) {
            // Migrate settings from the old bitmap keys
            setValue("bitmap_movie_mode", getEnum(MovieMode.class, "bitmap_mode"));
            setValue("bitmap_movie_uri", getString("bitmap_bitmap"));
            // The old keys are removed only after their values have been copied into the new keys
            // above.
            getSettings().remove("bitmap_mode");
            getSettings().remove("bitmap_bitmap");
        }
    }
}

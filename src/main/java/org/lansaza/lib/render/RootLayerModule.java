/*
 * Acts as the top of the render module tree: it owns the RootLayout view that fills the whole
 * render area, measures and lays it out at the render size, and draws it onto a canvas. During
 * construction it can decrypt a stored JSON array of child modules and inflate them, then marks
 * itself ready and lays out once. Background settings flow from onDataChanged into the view.
 * Background image requests are rebuilt by invalidateContentRequest and handed to the view either
 * there or later in onUpdate, once the bitmap is available. It also caps how many children the
 * root may hold and reports the update flags its background needs.
 */
package org.lansaza.lib.render;

import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.R;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.crypto.CryptoUtil;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.api.preset.PresetInfo;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.content.request.ContentRequestManager;
import org.lansaza.lib.crypto.SeedHelper;
import org.lansaza.lib.options.BackgroundScroll;
import org.lansaza.lib.options.BackgroundType;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.ShaderDef;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.preset.validation.RequirementsSink;
import org.lansaza.lib.render.view.PaintView;
import org.lansaza.lib.render.view.FxShaderView;
import org.lansaza.lib.render.view.RootLayout;
import org.lansaza.lib.utils.JsonUtils;

/**
 * Root layer of the tree; implementing EncryptedModule gives it getEncryptionKey and isEncrypted
 * for its read-only encrypted payload.
 */
public class RootLayerModule extends FlowsLayerModule implements EncryptedModule {

    private static final String TAG = KLog.tagFor(RootLayerModule.class);

    /**
     * Clears and then sets ANTI_ALIAS_FLAG, so every paint drawn through draw() is anti-aliased.
     */
    private final DrawFilter drawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays false until the constructor has inflated any encrypted children, so
     * measureAndLayout(false) and onUpdate do nothing during construction.
     */
    private final boolean ready;
    /**
     * Reused between calls; onFillUsedFlags clears and refills it each time, so flags from an
     * earlier background setting do not linger.
     */
    private final UpdateFlags usedFlags = new UpdateFlags();
    /**
     * Built by invalidateContentRequest when the background type is IMAGE; onUpdate passes it to
     * the view once it reports new, available content.
     */
    private BitmapRequest backgroundRequest;
    /**
     * Blurred copy of the background for paint modules with a background mask; set to null on each
     * IMAGE rebuild that finds no such module.
     */
    private BitmapRequest maskRequest;

    /**
     * Lazily filled by getPresetStyle and kept in step by setPresetStyle.
     */
    private PresetStyle presetStyle;
    private RootLayout rootView;
    public static final String STYLE_KEY = "internal_style";

    public RootLayerModule(KContext ctx, @Nullable RenderModule parent, JsonObject moduleObj, PresetInfo info) {
        super(ctx, parent, moduleObj);

        // The payload is read only when the preference exists, and an empty value skips decryption
        // entirely.
        String encryptedJson = hasPreference("internal_readonly") ? getString("internal_readonly") : null;
        if (!TextUtils.isEmpty(encryptedJson))
        {
            try {
                String key = getEncryptionKey(info);
                String json = CryptoUtil.decrypt(key, encryptedJson);
                JsonArray modArray = KustomAppUtils.getGson().fromJson(json, JsonElement.class).getAsJsonArray();
                // An empty array inflates nothing and skips the view-group rebuild; otherwise the
                // group is rebuilt once, after all children are added.
                if (!modArray.isEmpty()) {
                    for (JsonElement el : modArray) {
                        inflateModule(el.getAsJsonObject());
                    }
                    rebuildViewGroup();
                }
            } catch (Exception | LinkageError e) {
                // A missing native seed library ends up here too, as a LinkageError.
                KLog.error(TAG, "Unable to load encrypted data", e);
                // On failure a single text module reading "Corrupted" is appended; it still goes
                // through appendModule, so the root size limit applies.
                RenderModule mod = new TextModule(this, this, null);
                mod.setValue("text_expression", "Corrupted");
                appendModule(mod);
            }
        }

        // Set before the forced layout so that later remeasure calls are allowed.
        ready = true;
        measureAndLayout(true);

        System.currentTimeMillis();
        System.currentTimeMillis();
    }

    private boolean measureAndLayout(boolean firstTime) {
        System.currentTimeMillis();

        // The first call skips both checks; later calls lay out only after construction and only
        // when the view reports it needs a measure.
        if (!firstTime && (!ready || !rootView.needsMeasure())) {
            return false;
        }

        int w = getKContext().getRenderInfo().getWidth();
        int h = getKContext().getRenderInfo().getHeight();
        // EXACTLY specs force the root view to the full render width and height, whatever size it
        // asks for.
        int wSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int hSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

        try {
            rootView.measure(wSpec, hSpec);
            rootView.layout(0, 0, w, h);

            if (!getKContext().isEditor()) {
                System.currentTimeMillis();
            }

            return true;
        } catch (IllegalStateException e) {
            KLog.warn(TAG, "Unable to measure: " + e.getMessage());
            return false;
        }
    }

    /**
     * Decryption key built from the unlock seed and the preset info.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public String getEncryptionKey(PresetInfo info) {
        // The concatenated seed, title and author string is hashed and zero-padded to eight
        // characters, so a hash of 12345 gives "00012345". A negative hash keeps its minus sign
        // inside the width.
        return String.format("%08d", (SeedHelper.getPresetUnlockSeed() + info.getTitle() + info.getAuthor()).hashCode());
    }

    public boolean remeasure()
    {
        return measureAndLayout(false);
    }

    @Override
    public boolean shouldClipChildren() {
        return true;
    }

    @Override
    public void appendModule(RenderModule mod) {
        // Refuses once the non-native-GL count reaches the limit: with a maximum of 3, a count of
        // 3 passes the 3 > 2 check and the module is dropped with a warning.
        if (countNonNativeGlModules() > KustomAppUtils.getEnvType().maxRootModules() - 1) {
            KLog.warn(TAG, "Cannot add module, root full: " + mod);
            return;
        }
        super.appendModule(mod);
    }

    public void draw(Canvas canvas) {
        // Only this path installs the anti-alias filter.
        canvas.setDrawFilter(drawFilter);
        rootView.draw(canvas);
    }

    @Override
    protected void drawOnBitmap(Canvas canvas) {
        // The bitmap path invalidates before drawing.
        rootView.invalidate();
        rootView.draw(canvas);
    }

    public void drawToBitmap(Canvas canvas)
    {
        drawOnBitmap(canvas);
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_root_layer_title);
    }

    @Override
    public String getDescription() {
        return "The root of any items, a special layer with limited capabilities.";
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_folder_open;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_canvas;
    }

    @Override
    protected @NonNull String getShortTypeId() {
        return "RL";
    }

    @Override
    public boolean getTouchRect(Rect touchRect, RectF normRect, RootLayout rootView) {
        // The root always claims the whole render area for touches, and the normalized rect is the
        // same pixel rect.
        touchRect.set(0, 0, getRenderInfo().getWidth(), getRenderInfo().getHeight());
        normRect.set(touchRect);
        return true;
    }

    @Override
    public @Nullable TouchEvent[] onTouch(RectF normRect, Rect sizeRect,
                                          int touchX, int touchY, RootLayout rootView, TouchType type) {
        // Uses the inherited visibility check, because this class's own isVisible always returns
        // true.
        if (super.isVisible()) {
            return super.onTouch(normRect, sizeRect, touchX, touchY, rootView, type);
        } else {
            return null;
        }
    }

    public int getBackgroundColor() {
        // Falls back to 0 when the stored color cannot be resolved.
        return getColor(getString("background_color"), 0);
    }

    public RootLayout getRootView() {
        return rootView;
    }

    public boolean hasAnimatedShader() {
        // Animated shaders are never reported below API 33.
        if (Build.VERSION.SDK_INT < 33) {
            return false;
        }
        for (RenderModule mod : getModules()) {
            View view = mod.getView();
            // One module with a non-NONE shader view, or with a continuous animation, is enough to
            // return true.
            if (view instanceof FxShaderView && ((FxShaderView)view).getFxShaderDef() != ShaderDef.NONE) {
                return true;
            }
            AnimationHelper helper = mod.getAnimationHelper();
            if (helper != null && helper.hasContinuousAnimation()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean hasPositionControls() {
        return KustomAppUtils.getEnvType().hasRootPadding();
    }

    void invalidateContentRequest()
    {
        if (isModuleCreated()) {
            // Collects paint views that mask against the background and the largest blur among
            // them; the mask bitmap must be blurred enough for the most blurred of those views.
            ArrayList<PaintView> maskPaintedViews = new ArrayList<>();
            boolean hasMasks = false;
            float maxBlur = 0;
            for (RenderModule mod : getModules()) {
                if (mod instanceof PaintModule)
                {
                    PaintView view = (PaintView) mod.getView();
                    if (view.getMaskFilter().isBgMask()) {
                        maskPaintedViews.add(view);
                        maxBlur = Math.max(maxBlur, view.getMaskBlur());
                        hasMasks = true;
                    }
                }
            }

            BackgroundType backgroundType = getEnum(BackgroundType.class, "background_type");
            if (backgroundType == BackgroundType.IMAGE) {
                String sourceUri = getString("background_bitmap");
                String fallbackUri = getString("background_bitmap", true);
                // GL loading is allowed only outside the editor and only when the preset style has
                // an OpenGL backend.
                boolean glAllowed = !getKContext().isEditor() && getPresetStyle().hasOpenGLBackend();
                // The cache key separates the editor from each render variant, for example
                // "root/editor".
                String bitmapKey = "root/" + (isEditor() ? "editor" : getRenderInfo().getVariantName());
                float blur =  getFloat("background_blur");
                KLog.info(TAG, getRenderInfo().getCanvasWidth() + "X" + getRenderInfo().getCanvasHeight());
                backgroundRequest = ContentRequestManager.bitmapRequest(bitmapKey)
                        .setSourceKey(sourceUri)
                        .setFallbackKey(fallbackUri)
                        .setKContext(getKContext())
                        .setBlur(blur)
                        .setParams(UpdateFlags.CONTENT_BITMAP)
                        .setWidth(getRenderInfo().getCanvasWidth())
                        .setHeight(getRenderInfo().getCanvasHeight())
                        .setGlAllowed(glAllowed)
                        .build(getContext());

                maskRequest = null;
                if (hasMasks) {
                    // The mask key adds the blur so that different blurs do not share a bitmap,
                    // for example "root/editor/mask/blur:4.0".
                    maskRequest = ContentRequestManager.bitmapRequest(bitmapKey + "/mask/blur:" + maxBlur)
                            .setSourceKey(sourceUri)
                            .setFallbackKey(fallbackUri)
                            .setKContext(getKContext())
                            .setBlur(maxBlur)
                            .setParams(UpdateFlags.CONTENT_BITMAP)
                            .setWidth(getRenderInfo().getCanvasWidth())
                            .setHeight(getRenderInfo().getCanvasHeight())
                            .setGlAllowed(glAllowed)
                            .build(getContext());
                }

                // The requests reach the view here only if the background is already available;
                // otherwise onUpdate attaches them when CONTENT_BITMAP content arrives.
                if (backgroundRequest.hasAvailable(getContext())) {
                    rootView.setBackgroundRequests(backgroundRequest, maskRequest);
                }
            } else {
                // Any type other than IMAGE removes both the background and mask bitmaps from the
                // view.
                rootView.setBackgroundRequests(null, null);
            }

            // Masked paint views re-request their own content so that they pick up the new
            // background.
            for (PaintView mod : maskPaintedViews) {
                mod.invalidateMaskContentRequest();
            }
        }
    }

    @Override
    public final boolean isVisible() {
        // The root is always visible to callers.
        return true;
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        // The root view is created after the parent has created its own view state.
        rootView = new RootLayout(this);
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Every background_ key is handled here and returns false; keys not listed are ignored
        // instead of going to the superclass.
        if (key.startsWith("background_")) {
            if (key.equals("background_color")) {
                String color = getString(key);
                rootView.setMainColor(getColor(color, Color.BLACK));
            } else if (key.equals("background_scroll")) {
                rootView.setBackgroundScroll(getEnum(BackgroundScroll.class, key));
            } else if (key.equals("background_type")) {
                rootView.setBackgroundType(getEnum(BackgroundType.class, key));
                // A type change alters which flags onFillUsedFlags reports and whether a bitmap
                // request exists, so both are refreshed.
                markUsedFlagsAsDirty();
                invalidateContentRequest();
            } else if (key.equals("background_bitmap")) {
                invalidateContentRequest();
            } else if (key.equals("background_filter")) {
                rootView.setColorFilter(getEnum(BitmapColorFilter.class, key));
            } else if (key.equals("background_filter_amount")) {
                rootView.setColorFilterAmount(getFloat(key));
            } else if (key.equals("background_filter_color")) {
                rootView.setColorFilterColor(getColor(getString(key), Color.WHITE));
            } else if (key.equals("background_blur")) {
                invalidateContentRequest();
            } else if (key.equals("background_dim")) {
                rootView.setDim(getFloat(key));
            }
            return false;
        }
        // Only notify_style triggers a relayout here; other notify_ keys fall through to the
        // superclass.
        if (key.startsWith("notify_") && key.equals("notify_style")) {
            rootView.requestLayout();
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    public void onFillUsedFlags(@NonNull UpdateFlags flags, @NonNull FeatureFlags featureFlags, @NonNull Set<String> keys, @NonNull RequirementsSink validationResult) {
        super.onFillUsedFlags(flags, featureFlags, keys, validationResult);

        // Any non-solid background that scrolls needs offset updates.
        if (rootView.getBackgroundType() != BackgroundType.SOLID &&
                rootView.getBackgroundScroll() != BackgroundScroll.NONE) {
            flags.addFlags(UpdateFlags.FLAG_OFFSET);
        }

        usedFlags.clearFlags();
        usedFlags.merge(getFormulaFlags("background_bitmap"));
        // Bitmap content updates are requested only for an IMAGE background with a non-empty
        // source.
        if (rootView.getBackgroundType() == BackgroundType.IMAGE && !TextUtils.isEmpty(getString("background_bitmap"))) {
            usedFlags.addFlags(UpdateFlags.FLAG_CONTENT_BITMAP);
        }
        flags.merge(usedFlags);

        // Animation flags are gathered only when GL animations can actually run, which excludes
        // the editor.
        if (!getKContext().isEditor() && getPresetStyle().hasOpenGLBackend()) {
            for (RenderModule mod : getModules()) {
                AnimationHelper helper = mod.getAnimationHelper();
                if (helper != null) {
                    helper.fillFlags(flags, featureFlags);
                }
            }
        }
    }

    @Override
    protected void onFirstUpdate() {
        super.onFirstUpdate();
        // Builds the background requests after the first update, once module data is in place.
        invalidateContentRequest();
    }

    @Override
    protected void onGetResources(@NonNull List<KFile> files, boolean absolute) {
        super.onGetResources(files, absolute);

        BackgroundType backgroundType = getEnum(BackgroundType.class, "background_type");
        if (backgroundType.equals(BackgroundType.IMAGE)) {
            String path = getString("background_bitmap");
            // Only paths recognised as KFile strings are listed as resources.
            if (KFile.isKfileString(path)) {
                files.add(new KFile.Builder(path).build());
            }
        }
        // The notification icon font counts as a resource only for the NOTIFICATION style.
        if (getPresetStyle() == PresetStyle.NOTIFICATION) {
            String fontFile = getString("notify_icon_font");
            if (!StringUtils.isEmpty(fontFile)) {
                files.add(new KFile.Builder(fontFile).build());
            }
        }
    }

    @Override
    protected View onGetView() {
        return rootView;
    }

    @Override
    protected void onScalingChanged() {
        super.onScalingChanged();
        // Bitmap sizes follow canvas size, so the requests are rebuilt.
        invalidateContentRequest();
    }

    @Override
    protected boolean onUpdate(@NonNull UpdateFlags flags) {
        boolean updated = super.onUpdate(flags);

        // Before construction finishes, this returns false even if the superclass reported an
        // update.
        if (!ready) {
            return false;
        }

        // All five conditions must hold, so a stale or missing bitmap never replaces the current
        // background.
        if (flags.hasFlag(UpdateFlags.FLAG_CONTENT_BITMAP) &&
                rootView.getBackgroundType() == BackgroundType.IMAGE &&
                backgroundRequest != null &&
                backgroundRequest.isUpdated(getAppContext()) &&
                backgroundRequest.hasAvailable(getContext())) {

            rootView.setBackgroundRequests(backgroundRequest, maskRequest);
            for (RenderModule mod : getModules()) {
                if (mod instanceof PaintModule)
                {
                    PaintView view = (PaintView) mod.getView();
                    MaskFilter maskFilter = view.getMaskFilter();
                    if (maskFilter.isBgMask()) {
                        view.invalidateMaskContentRequest();
                    }
                }
            }
            updated = true;
        }

        // Any layout change from this update is applied by remeasuring at the render size.
        if (rootView.needsMeasure()) {
            remeasure();
            updated = true;
        }

        // Offset and gyro flags always report an update, even when nothing above changed.
        return updated || flags.hasFlag(UpdateFlags.FLAG_OFFSET)
                || flags.hasFlag(UpdateFlags.FLAG_GYRO);
    }

    public void rescale() {
        // The rebuild is followed by a forced layout before scalingChanged, and by a second layout
        // that runs only if scaling left the view needing a measure.
        this.rebuildViewGroup();
        measureAndLayout(true);
        this.scalingChanged();
        measureAndLayout(false);
    }

    @Override
    public void requestFeature(int type, boolean value) {
        super.requestFeature(type, value);

        if (type == DrawFlags.FLAG_OWN_DRAWING_CANVAS) {
            // The root gets its own drawing canvas only in the editor, and only when the
            // environment has a unique bitmap.
            if (KustomAppUtils.getEnvType().hasUniqueBitmap() && getKContext().isEditor()) {
                rootView.setOwnDrawingCanvas();
            }
        }
    }

    @Override
    public boolean isEncrypted()
    {
        if (getSettings() != null) {
            // Checks the raw settings JSON, so a root without settings counts as not encrypted.
            return !TextUtils.isEmpty(JsonUtils.getString(getSettings(), "internal_readonly"));
        } else {
            return false;
        }
    }

    @Override
    public void upgrade(int version)
    {
        super.upgrade(version);
        // Widget presets saved before version 10 have config_scale_value rewritten as scaleVal /
        // scaleValOld. For example, scaleVal 100, scale(1.0) of 2.0 and a min size of 720 give a
        // scaleValOld of 2 and a new value of 50.
        if (version < 10 && KustomAppUtils.getEnvType() == KEnvType.WIDGET) {
            double scaleVal = JsonUtils.getDouble(this.getSettings(), "config_scale_value", 100.0);
            double scaleValOld = this.scale(1.0) / (scaleVal * 0.01) / (getRenderInfo().getMinSize() / 720.0);
            this.setValue("config_scale_value", (float) (scaleVal / scaleValOld));
        }
    }

    @Override
    @NonNull
    public PresetStyle getPresetStyle() {
        // Reads the stored style once and caches it; without a stored style it returns NORMAL and
        // does not cache.
        if (presetStyle == null && hasPreference(STYLE_KEY)) {
            presetStyle = getEnum(PresetStyle.class, STYLE_KEY);
        }
        return presetStyle != null ? presetStyle : PresetStyle.NORMAL;
    }

    public void setPresetStyle(PresetStyle style) {
        // Stores the value and updates the cache together, then invalidates sections so that
        // style-dependent options refresh.
        setValue(STYLE_KEY, style);
        presetStyle = style;
        invalidateSections();
    }

    @Override
    public RootLayerModule getRoot()
    {
        // The root is its own root, which ends upward walks through parents.
        return this;
    }
}

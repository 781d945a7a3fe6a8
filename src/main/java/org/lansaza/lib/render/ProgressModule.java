/*
 * Drives a ProgressView from "style_", "progress_" and "color_" settings, covering shape, progress
 * source and range, rotation and colours. A comma-separated colour list in "color_mcolor" is
 * rendered through an ExpressionTemplate created on first use. The template's variables and
 * defined names then feed onFillUsedFlags, so later updates and global changes re-render the list.
 * onUpdate re-applies the progress source when its flags fire, re-renders the colour list when its
 * variables change, and reports rotation updates. Scaling changes reread the pixel-sized values.
 */
package org.lansaza.lib.render;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Set;

import kb.R;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.Progress;
import org.lansaza.lib.options.ProgressAlign;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressMode;
import org.lansaza.lib.options.ProgressShape;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.preset.validation.RequirementsSink;
import org.lansaza.lib.render.view.ProgressView;
import org.lansaza.lib.utils.UnitHelper;

public class ProgressModule extends RenderModule {

    private static final String TAG = KLog.makeLogTag(ProgressModule.class);

    private ProgressView progressView;
    /**
     * Null until "color_mcolor" is first handled; while it is null the colour list adds no flags
     * or dependencies and is never re-rendered.
     */
    private ExpressionTemplate colorParser;

    public ProgressModule(KContext kContext, RenderModule parent, JsonObject obj) {
        super(kContext, parent, obj);
    }

    /**
     * Requires both preferences, so a lone progress or count change does nothing until the other
     * exists. The count is truncated before splitting, so 12.9 becomes 12.
     */
    private void applyProgress() {
        if (hasPreference("progress_progress") &&
                hasPreference("progress_count")) {
            Progress progress = getEnum(Progress.class, "progress_progress");
            progressView.setProgress(progress);

            int count = (int) getFloat("progress_count");
            progressView.setItemCount(progress.getSplitCount(count));
        }
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_progress_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_progress_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_chart_arc;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_progress;
    }

    @NonNull
    @Override
    protected String getShortTypeId() {
        return "PM";
    }

    @Override
    public String getSummary() {
        // Produces text such as "Battery (Arc, Normal)" from the three option labels.
        return String.format("%s (%s, %s)",
                getEnum(Progress.class, "progress_progress").label(getContext()),
                getEnum(ProgressStyle.class, "style_style").label(getContext()),
                getEnum(ProgressMode.class, "progress_mode").label(getContext()));
    }

    @Override
    protected void onCreateView() {
        progressView = new ProgressView(getKContext(), onRoot());
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Every "style_" key returns true, including keys with no branch here.
        if (key.startsWith("style_")) {
            if (key.equals("style_style")) {
                progressView.setProgressStyle(getEnum(ProgressStyle.class, key));
            } else if (key.equals("style_shape")) {
                progressView.setProgressShape(getEnum(ProgressShape.class, key));
            } else if (key.equals("style_size")) {
                progressView.setSize(getSize(key));
            } else if (key.equals("style_width")) {
                progressView.setShapeWidth(getFloat(key));
            } else if (key.equals("style_height")) {
                progressView.setShapeHeight(getSize(key));
            } else if (key.equals("style_grow")) {
                // The setting is stored ten times larger, so 25 becomes a grow amount of 2.5.
                progressView.setGrowAmount(getFloat(key) / 10f);
            } else if (key.equals("style_align")) {
                progressView.setAlign(getEnum(ProgressAlign.class, key));
            } else if (key.equals("style_rotate")) {
                progressView.setItemRotation(getFloat(key));
            } else if (key.equals("progress_count")) {
                progressView.setItemCount((int) getFloat(key));
            }
            return true;
        } else if (key.startsWith("progress_")) {
            // Only the mode and the three rotation keys return true in this group.
            if (key.equals("progress_mode")) {
                progressView.setProgressMode(getEnum(ProgressMode.class, key));
                return true;
            } else if (key.equals("progress_progress") || key.equals("progress_count")) {
                // Both keys go through applyProgress, because the item count depends on the
                // selected progress type.
                applyProgress();
            } else if (key.equals("progress_min")) {
                progressView.setMin(getFloat(key));
            } else if (key.equals("progress_max")) {
                progressView.setMax(getFloat(key));
            } else if (key.equals("progress_level")) {
                progressView.setLevel(getFloat(key));
            } else if (key.equals("progress_rotate_mode")) {
                progressView.setRotateMode(getEnum(Rotate.class, key));
                return true;
            } else if (key.equals("progress_rotate_offset")) {
                progressView.setRotateOffset(getFloat(key));
                return true;
            } else if (key.equals("progress_rotate_radius")) {
                progressView.setRotateRadius(getSize(key));
                return true;
            }
        } else if (key.startsWith("color_")) {
            if (key.equals("color_fgcolor")) {
                progressView.setFgColor(getColor(getString(key), Color.WHITE));
            } else if (key.equals("color_bgcolor")) {
                progressView.setBgColor(getColor(getString(key), Color.GRAY));
            } else if (key.equals("color_tcolor")) {
                progressView.setGradientColor(getColor(getString(key), Color.DKGRAY));
            } else if (key.equals("color_color")) {
                progressView.setProgressColorMode(getEnum(ProgressColorMode.class, key));
            } else if (key.equals("color_mode")) {
                PaintMode mode = getEnum(PaintMode.class, key);
                progressView.setProgressColorFilter(mode);
                // Any colour mode other than NORMAL asks for the feature; NORMAL releases it.
                requestFeature(DrawFlags.FLAG_OWN_DRAWING_CANVAS, mode != PaintMode.NORMAL);
            } else if (key.equals("color_mcolor")) {
                // Apply colorList
                if (colorParser == null) {
                    // Created once and reused. From this point onFillUsedFlags, onGlobalChanged
                    // and onUpdate start tracking the template.
                    colorParser = new ExpressionTemplate(getKContext());
                }
                colorParser.setText(getString(key));
                // The template is rendered against this module.
                String result = colorParser.renderWith(this);

                // An empty result leaves the previous gradient colours on the view.
                if (!TextUtils.isEmpty(result)) {
                    // Java's split drops trailing empty entries, so "a,b," yields two items.
                    String[] strColors = result.split(",");
                    int[] colors = new int[strColors.length];

                    for (int i = 0; i < colors.length; i++) {
                        // Each entry is parsed independently, and one that does not parse becomes
                        // DKGRAY, so the colour count always equals the item count.
                        colors[i] = UnitHelper.parseColorOrDefault(strColors[i], Color.DKGRAY);
                    }

                    progressView.setGradientColors(colors);
                }
            }
        }
        return false;
    }

    @Override
    protected void onFillUsedFlags(
            UpdateFlags updMask,
            FeatureFlags flags,
            Set<String> deps, RequirementsSink requirements) {
        // Without a template only the progress and rotation flags are contributed.
        if (colorParser != null) {
            updMask.merge(colorParser.getVariables());
            deps.addAll(colorParser.getDefinedNames());
        }
        ((ProgressView) getView()).getProgress().getUsedFlags(updMask);
        ((ProgressView) getView()).getRotationMode().getFlags(updMask, flags);
    }

    @Override
    protected View onGetView() {
        return progressView;
    }

    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String key) {
        super.onGlobalChanged(key);
        // A global change re-renders the colour list only when the template defines that name.
        if (colorParser != null && colorParser.isDefined(key)) {
            invalidate("color_mcolor");
        }
    }

    @Override
    protected void onScalingChanged() {
        // These three values use getSize, which depends on scaling; unitless values are left as
        // they are.
        progressView.setSize(getSize("style_size"));
        progressView.setShapeHeight(getSize("style_height"));
        progressView.setRotateRadius(getSize("progress_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags updateFlags) {
        boolean updated = false;
        // A progress update is recorded but does not return, so the colour and rotation checks
        // still run.
        if (((ProgressView) getView()).getProgress().needsUpdate(updateFlags)) {
            invalidate("progress_progress");
            updated = true;
        }
        // A colour-variable hit returns at once, which skips the rotation check on that pass.
        if (colorParser != null && updateFlags.intersects(colorParser.getVariables())) {
            invalidate("color_mcolor");
            return true;
        }
        if (((ProgressView) getView()).getRotationHelper().needsUpdate(updateFlags)) {
            return true;
        }
        return updated;
    }
}

/*
 * Applies a module's stored settings to a SeriesView and tracks which update flags its expressions
 * depend on. onCreateView builds the view, and onDataChanged then configures it one setting key at
 * a time, dispatching on the style_, series_ and color_ prefixes. The value, current and color
 * expressions are recorded by onFillUsedFlags, and onUpdate and onGlobalChanged use the same
 * expressions to invalidate the matching keys. onScalingChanged re-applies every size-valued
 * setting.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;
import java.util.EnumSet;
import java.util.Set;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.preset.validation.RequirementsSink;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.options.GrowMode;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.SeriesMode;
import org.lansaza.lib.options.SeriesSpacingMode;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.render.view.SeriesView;
import org.lansaza.lib.utils.UnitHelper;


/**
 * Series module
 *
 *
 */
public class SeriesModule extends RenderModule {

    /**
     * Assigned only in onCreateView, so onDataChanged and onScalingChanged dereference it and need
     * the view to have been created first.
     */
    private SeriesView seriesView;
    /**
     * Created lazily on the first color_mcolor change. While it is null it adds no flags or names
     * and triggers no invalidation.
     */
    private ExpressionTemplate colorExpression;

    /**
     * Builds a KFile from the style_tfamily string and returns null when that setting is absent.
     * onGetResources adds the result as is.
     */
    private KFile getTypefaceFile() {
        String tface = getString("style_tfamily");
        if (tface!=null) {
            return new KFile.Builder(tface).build();
        }
        return null;
    }

    @Override
    public String getSummary() {
        // Produces "<series mode label> (<progress style label>)", with both labels resolved
        // against the current context.
        SeriesView view = (SeriesView) getView();
        return String.format("%s (%s)",
                view.getSeriesMode().label(getContext()),
                view.getProgressStyle().label(getContext())
        );
    }

    /**
     * Returns true for every style_ key, including unmatched ones, and for series_series and the
     * three series_rotate_ keys. All other series_ keys and every color_ key fall through to
     * false.
     */
    @Override
    protected boolean onDataChanged(String key) {
        if (key.startsWith("style_")) {
            switch (key) {
                case "style_style":
                    seriesView.setProgressStyle(getEnum(ProgressStyle.class, key));
                    break;
                case "style_mode":
                    seriesView.setSpacingMode(getEnum(SeriesSpacingMode.class, key));
                    break;
                case "style_spacing":
                    seriesView.setSpacing(getSize(key));
                    break;
                case "style_size":
                    seriesView.setSize(getSize(key));
                    break;
                case "style_tsize":
                    seriesView.setTextSize(getSize(key));
                    break;
                case "style_align":
                    seriesView.setTextAlign(getEnum(TextAlign.class, key));
                    break;
                case "style_tfamily":
                    seriesView.setTypeface(getKContext().getFileManager().loadTypeface(getTypefaceFile()));
                    break;
                case "style_gmode":
                    seriesView.setGrowMode(getEnum(GrowMode.class, key));
                    break;
                case "style_grow":
                    // The stored value is scaled down by ten, so a setting of 15 gives a grow
                    // amount of 1.5.
                    float f = getFloat(key) / 10f;
                    seriesView.setGrowAmount(f);
                    break;
                case "style_rotate":
                    seriesView.setItemRotation(getFloat(key));
                    break;
            }
            return true;
        } else if (key.startsWith("series_")) {
            switch (key) {
                case "series_series":
                    seriesView.setSeriesMode(getEnum(SeriesMode.class, key));
                    return true;
                case "series_formula":
                    String text = getString(key);
                    if (text != null) {
                        // Used flags are marked dirty only when there is no expression yet or the
                        // new text differs from its source, so re-applying identical text skips
                        // that step. Null text marks nothing but is still passed to the setter.
                        if (seriesView.getValueExpression() == null || !text.contentEquals(seriesView.getValueExpression().getSource())) {
                            markUsedFlagsAsDirty();
                        }
                    }
                    seriesView.setValueExpression(text);
                    break;
                case "series_current":
                    text = getString(key);
                    if (text != null) {
                        // Same change check as series_formula, applied to the current-item
                        // expression.
                        if (seriesView.getCurrentExpression() == null || !text.contentEquals(seriesView.getCurrentExpression().getSource())) {
                            markUsedFlagsAsDirty();
                        }
                    }
                    seriesView.setCurrentExpression(text);
                    break;
                case "series_filter":
                    EnumSet<TextFilter> filters = getEnumSet(TextFilter.class, key);
                    seriesView.setTextFilter(filters);
                    break;
                case "series_count":
                    // The cast truncates toward zero, so 4.9 becomes a count of 4.
                    seriesView.setCustomCount((int) getFloat(key));
                    break;
                case "series_rotate_mode":
                    seriesView.setRotateMode(getEnum(Rotate.class, key));
                    return true;
                case "series_rotate_offset":
                    seriesView.setRotateOffset(getFloat(key));
                    return true;
                case "series_rotate_radius":
                    seriesView.setRotateRadius(getSize(key));
                    return true;
            }
        } else if (key.startsWith("color_")) {
            switch (key) {
                case "color_fgcolor":
                    // Each color key has its own fallback passed to getColor: white for the
                    // foreground, gray for the background and dark gray for the gradient.
                    seriesView.setFgColor(getColor(getString(key), Color.WHITE));
                    break;
                case "color_bgcolor":
                    seriesView.setBgColor(getColor(getString(key), Color.GRAY));
                    break;
                case "color_tcolor":
                    seriesView.setGradientColor(getColor(getString(key), Color.DKGRAY));
                    break;
                case "color_color":
                    seriesView.setProgressColorMode(getEnum(ProgressColorMode.class, key));
                    break;
                case "color_mode":
                    PaintMode colorFilter = getEnum(PaintMode.class, key);
                    seriesView.setProgressColorFilter(colorFilter);
                    // Any paint mode other than NORMAL requests an own drawing canvas. Choosing
                    // NORMAL passes false, which withdraws the request.
                    requestFeature(DrawFlags.FLAG_OWN_DRAWING_CANVAS,
                            colorFilter != PaintMode.NORMAL);
                    break;
                case "color_mcolor":
                    if (colorExpression == null) {
                        colorExpression = new ExpressionTemplate(getKContext());
                    }
                    // The template is re-pointed at the current setting text and then rendered
                    // against this module, so names defined in the text resolve through it.
                    colorExpression.setText(getString(key));
                    String mcolor = colorExpression.renderWith(this);
                    // An empty render leaves the previous gradient colors in place. Otherwise the
                    // result is split on commas, so "a,b,c" yields three colors.
                    if (!TextUtils.isEmpty(mcolor)) {
                        String[] ss = mcolor.split(",");
                        int[] colors = new int[ss.length];
                        for (int i = 0; i < ss.length; i++) {
                            // Each entry is parsed on its own, so one unparsable entry becomes
                            // dark gray without affecting the others.
                            colors[i] = UnitHelper.parseColorOrDefault(ss[i], Color.DKGRAY);
                        }
                        seriesView.setGradientColors(colors);
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * Merges the flags of the color, current and value expressions with those of the series and
     * rotation modes. The expressions' defined names go into usedKeys.
     */
    @Override
    protected void onFillUsedFlags(UpdateFlags contentFlags, FeatureFlags featureFlags, Set<String> usedKeys, RequirementsSink requirementsSink) {
        if (colorExpression != null) {
            contentFlags.merge(colorExpression.getVariables());
            usedKeys.addAll(colorExpression.getDefinedNames());
        }

        SeriesView view = (SeriesView) getView();
        // Series mode flags are added unconditionally, unlike the expression flags, which need a
        // non-null expression.
        view.getSeriesMode().getUsedFlags(contentFlags);
        view.getRotationMode().getFlags(contentFlags, featureFlags);
        if (view.getCurrentExpression() != null) {
            contentFlags.merge(view.getCurrentExpression().getVariables());
            usedKeys.addAll(view.getCurrentExpression().getDefinedNames());

        }
        if (view.getValueExpression() != null) {
            contentFlags.merge(view.getValueExpression().getVariables());
            usedKeys.addAll(view.getValueExpression().getDefinedNames());
        }
    }

    @Override
    protected void onGetResources(List<KFile> targetList, boolean includeHidden) {
        super.onGetResources(targetList, includeHidden);
        // Adds the typeface file alongside the resources collected by the superclass.
        targetList.add(getTypefaceFile());
    }

    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String name) {
        super.onGlobalChanged(name);
        SeriesView view = (SeriesView) getView();

        // Check if the new global is used in formulas
        if (view.getCurrentExpression() != null && view.getCurrentExpression().isDefined(name)) {
            invalidate("series_current");
        }
        if (view.getValueExpression() != null && view.getValueExpression().isDefined(name)) {
            invalidate("series_formula");
        }
        // colorExpression stays null until color_mcolor has been applied, so before that a global
        // change never invalidates the color key.
        if (colorExpression != null && colorExpression.isDefined(name)) {
            invalidate("color_mcolor");
        }
    }

    @Override
    protected void onScalingChanged() {
        // Re-reads each size-valued setting through getSize so the view follows the new scaling.
        // Enum, color and text settings are not touched here.
        seriesView.setSize(getSize("style_size"));
        seriesView.setTextSize(getSize("style_tsize"));
        seriesView.setSpacing(getSize("style_spacing"));
        seriesView.setRotateRadius(getSize("series_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags flags) {
        // The checks run in a fixed order and each invalidates its own key. The rotation helper
        // check only sets the result and invalidates nothing.
        SeriesView view = (SeriesView) getView();
        boolean update = false;
        if (view.getSeriesMode().needsUpdate(flags)) {
            invalidate("series_series");
            update = true;
        }
        // intersects compares the incoming flags with the color expression's variables, the same
        // set that onFillUsedFlags merged in.
        if (colorExpression != null && flags.intersects(colorExpression.getVariables())) {
            invalidate("color_mcolor");
            update = true;
        }
        if (view.getRotationHelper().needsUpdate(flags)) {
            update = true;
        }
        if (view.getCurrentExpression() != null && flags.intersects(view.getCurrentExpression().getVariables())) {
            invalidate("series_current");
            update = true;
        }
        // A match on the value expression returns true immediately, after any earlier
        // invalidations in this method have already been made.
        if (view.getValueExpression() != null && flags.intersects(view.getValueExpression().getVariables())) {
            invalidate("series_formula");
            return true;
        }

        return update;
    }

    /**
     * Creates an series module that will run in the context specified by <i>env</i>, with the given <i>settings</i>.
     *
     * @param env      the environment that will run this module
     * @param parent   the parent which contains this module
     * @param settings the preference settings for this module
     */
    public SeriesModule(KContext env, RenderModule parent, JsonObject settings) {
        // No view exists yet at this point. seriesView is assigned later, in onCreateView.
        super(env, parent, settings);
    }

    @Override
    protected String getShortTypeId() {
        // Fixed two-letter type identifier for this module kind.
        return "SE";
    }

    @Override
    protected String getDefaultTitle() {
        // Title and description both come from string resources rather than from settings.
        return getStringResource(R.string.module_series_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_series_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_format_list_numbers;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_series;
    }

    @Override
    protected void onCreateView() {
        // The view receives the module's context and the result of onRoot(). onGetView then
        // returns this same instance.
        seriesView = new SeriesView(getKContext(), onRoot());
    }

    @Override
    protected View onGetView() {
        return seriesView;
    }
}

/*
 * Builds the settings rows for a layer. The rows depend on the render module type: stack layers
 * get stacking and margin, layers with a rotation view get rotation, and overlap layers get
 * effects, shader, alpha, color filter and tiling. Rows tied to the chosen effect or filter are
 * shown through visibility predicates that read the current config_fx or config_filter value.
 * onValueChanged refreshes content after timezone or location edits and rebuilds the list when the
 * effect changes, because some labels are fixed when the list is built.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.ColorItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.FlagPrefItem;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.LayerFx;
import org.lansaza.lib.options.LayerStacking;
import org.lansaza.lib.options.LayerTileMode;
import org.lansaza.lib.options.Location;
import org.lansaza.lib.options.VisibleMode;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.OverlapLayerModule;
import org.lansaza.lib.render.StackLayerModule;
import org.lansaza.lib.scheduler.NetworkUpdateJob;

public class LayerPrefFragment extends StaticRListPrefFragment {

    /**
     * The row parameter is ignored. Visibility can be set for any child layer, and for the root
     * layer only when its preset style allows root visibility.
     */
    private boolean isVisibilityAvailable(BasePrefItem item) {
        return getRenderModule().getParent()!=null || getRenderModule().getPresetStyle().hasRootVisibility();
    }

    private boolean isFxFgColorVisible(BasePrefItem item) {
        // Each predicate reads the effect currently stored under config_fx, so the matching rows
        // appear or hide as the effect changes.
        return getEnum(LayerFx.class, "config_fx").hasFgColor();
    }

    private boolean isFxBgColorVisible(BasePrefItem item) {
        return getEnum(LayerFx.class, "config_fx").hasBgColor();
    }

    private boolean isFxRadiusVisible(BasePrefItem item) {
        return getEnum(LayerFx.class, "config_fx").hasRadius();
    }

    private boolean isFxAngleVisible(BasePrefItem item) {
        return getEnum(LayerFx.class, "config_fx").hasDistance();
    }

    private boolean isFxDistanceVisible(BasePrefItem item) {
        return getEnum(LayerFx.class, "config_fx").hasDistance();
    }

    private boolean isShaderVisible(BasePrefItem item) {
        return getEnum(LayerFx.class, "config_fx").isShader();
    }

    private boolean isShaderParam1Visible(BasePrefItem item) {
        // The shader parameter rows depend on the selected effect's shader definition declaring a
        // first or second parameter.
        return getEnum(LayerFx.class, "config_fx").getShaderDef().getHasParam();
    }

    private boolean isShaderParam2Visible(BasePrefItem item) {
        return getEnum(LayerFx.class, "config_fx").getShaderDef().getHasParam2();
    }

    private boolean isFilterAmountVisible(BasePrefItem item) {
        // The filter amount and color rows follow whatever the chosen color filter supports.
        return getEnum(BitmapColorFilter.class, "config_filter").hasAmount();
    }

    private boolean isFilterColorVisible(BasePrefItem item) {
        return getEnum(BitmapColorFilter.class, "config_filter").hasColor();
    }

    @Nullable
    @Override
    public String getSearchFilter() {
        // Every key this fragment lists starts with this "config_" prefix.
        return "config_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        ArrayList<BasePrefItem> items = new ArrayList<>();
        // The visibility row is always built; the predicate decides whether it is shown.
        items.add(new EnumListItem(this, "config_visible")
                .setTitle(AppResources.StringRes.editor_settings_layer_visible)
                .setIcon(CommunityMaterial.Icon.cmd_eye)
                .setEnumClass(VisibleMode.class)
                .setVisibleIf(this::isVisibilityAvailable));

        // Stacking order and margin apply only to stack layers.
        if (getRenderModule() instanceof StackLayerModule) {
            items.add(new EnumListItem(this, "config_stacking")
                    .setTitle(AppResources.StringRes.editor_settings_layer_stacking)
                    .setIcon(CommunityMaterial.Icon2.cmd_sort_variant)
                    .setEnumClass(LayerStacking.class));

            items.add(new RangeItem(this, "config_margin")
                    .setTitle(AppResources.StringRes.editor_settings_layer_margin)
                    .setIcon(CommunityMaterial.Icon.cmd_format_line_spacing));
        }

        if (getRenderModule() instanceof LayerModule && ((LayerModule)getRenderModule()).hasRotationView()) {
            // Rotation mode, offset and radius rows are added only when the layer has a rotation
            // view.
            addRotateItems(items, "config_rotate_mode", "config_rotate_offset", "config_rotate_radius");
        }

        // Scale runs from 5 to 10000 in steps of 25.
        items.add(new RangeNumberItem(this, "config_scale_value")
                .setTitle(AppResources.StringRes.editor_settings_scale_value)
                .setIcon(CommunityMaterial.Icon2.cmd_relative_scale)
                .setMinValue(5).setMaxValue(10000).setStep(25));

        items.add(new EnumListItem(this, "config_location")
                .setTitle(AppResources.StringRes.editor_settings_layer_location)
                .setIcon(CommunityMaterial.Icon2.cmd_map_marker)
                .setEnumClass(Location.class)
                .setAllowGlobal(false));

        items.add(new FlagPrefItem(this, "config_tz")
                .setTitle(AppResources.StringRes.editor_settings_layer_timezone)
                .setIcon(CommunityMaterial.Icon.cmd_calendar_clock));

        // The effect, shader, alpha and filter rows exist only for overlap layers.
        if (getRenderModule() instanceof OverlapLayerModule) {
            items.add(new EnumListItem(this, "config_fx")
                    .setTitle(AppResources.StringRes.editor_settings_layer_fx)
                    .setIcon(CommunityMaterial.Icon.cmd_blur_linear)
                    .setEnumClass(LayerFx.class)
                    .setEntryEnabled(LayerFx.DROP_SHADOW,
                            !isEnvAware() || KEnv.getEnvType().hasUniqueBitmap()));

            items.add(new ColorItem(this, "config_fx_fcolor")
                    .setTitle(AppResources.StringRes.editor_settings_layer_fx_fcolor)
                    .setIcon(CommunityMaterial.Icon2.cmd_hololens)
                    .setVisibleIf(this::isFxFgColorVisible));

            items.add(new ColorItem(this, "config_fx_bcolor")
                    .setTitle(AppResources.StringRes.editor_settings_layer_fx_bcolor)
                    .setIcon(CommunityMaterial.Icon.cmd_format_color_fill)
                    .setVisibleIf(this::isFxBgColorVisible));

            items.add(new RangeNumberItem(this, "config_fx_radius")
                    .setTitle(AppResources.StringRes.editor_settings_fx_shadow_blur)
                    .setIcon(CommunityMaterial.Icon.cmd_blur)
                    .setMinValue(0)
                    .setMaxValue(100)
                    .setStep(10)
                    .setVisibleIf(this::isFxRadiusVisible));

            items.add(new RangeItem(this, "config_fx_angle")
                    .setTitle(AppResources.StringRes.editor_settings_fx_shadow_direction)
                    .setIcon(CommunityMaterial.Icon2.cmd_navigation)
                    .setMinValue(0)
                    .setMaxValue(360)
                    .setVisibleIf(this::isFxAngleVisible));

            items.add(new RangeNumberItem(this, "config_fx_dist")
                    .setTitle(AppResources.StringRes.editor_settings_fx_shadow_distance)
                    .setIcon(CommunityMaterial.Icon.cmd_arrow_expand)
                    .setMinValue(0)
                    .setMaxValue(100)
                    .setStep(10)
                    .setVisibleIf(this::isFxDistanceVisible));

            items.add(new RangeItem(this,"config_fx_shader_intensity")
                    .setTitle(AppResources.StringRes.editor_settings_fx_shader_intensity)
                    .setIcon(CommunityMaterial.Icon2.cmd_tune)
                    .setMinValue(0)
                    .setMaxValue(100)
                    .setVisibleIf(this::isShaderVisible));

            // The effect is read once here to pick the shader parameter labels. A label resource
            // of 0 means the shader defines none, so the generic label is used; this is why a
            // config_fx change reloads the list.
            LayerFx fx = getEnum(LayerFx.class, "config_fx");
            items.add(new RangeItem(this, "config_fx_shader_param")
                    .setTitle(fx.getShaderDef().getParam1LabelRes()!=0?fx.getShaderDef().getParam1LabelRes(): AppResources.StringRes.editor_settings_fx_shader_param)
                    .setIcon(CommunityMaterial.Icon2.cmd_tune)
                    .setMinValue(0)
                    .setMaxValue(100)
                    .setVisibleIf(this::isShaderParam1Visible));

            items.add(new RangeItem(this, "config_fx_shader_param2")
                    .setTitle(fx.getShaderDef().getParam2LabelRes()!=0?fx.getShaderDef().getParam2LabelRes(): AppResources.StringRes.editor_settings_fx_shader_param2)
                    .setIcon(CommunityMaterial.Icon2.cmd_tune)
                    .setMinValue(0)
                    .setMaxValue(100)
                    .setVisibleIf(this::isShaderParam2Visible));

            items.add(new RangeItem(this, "config_alpha")
                    .setTitle(AppResources.StringRes.editor_settings_bmp_alpha)
                    .setIcon(CommunityMaterial.Icon.cmd_contrast_box)
                    .setMinValue(0)
                    .setMaxValue(100));

            items.add(new EnumListItem(this, "config_filter")
                    .setEnumClass(BitmapColorFilter.class)
                    .setTitle(AppResources.StringRes.editor_settings_bmp_filter)
                    .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                    .setEnumClass(BitmapColorFilter.class)
                    .setAllowFormula(false));

            items.add(new RangeItem(this, "config_filter_amount")
                    .setTitle(AppResources.StringRes.editor_settings_bmp_filter_amount)
                    .setIcon(CommunityMaterial.Icon2.cmd_tune)
                    .setMinValue(0)
                    .setMaxValue(100)
                    .setVisibleIf(this::isFilterAmountVisible));

            items.add(new ColorItem(this, "config_filter_color")
                    .setTitle(AppResources.StringRes.editor_settings_bmp_filter_color)
                    .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                    .setVisibleIf(this::isFilterColorVisible));
        }

        // Tiling is offered only for overlap layers when the OpenGL backend applies and the
        // environment supports tiling.
        if (isEnvAware() && KEnv.getEnvType().hasTiling() &&
            getRenderModule() instanceof OverlapLayerModule) {
            items.add(new EnumListItem(this,"config_tiling")
                    .setTitle(AppResources.StringRes.editor_settings_layer_tiling)
                    .setIcon(CommunityMaterial.Icon2.cmd_view_grid)
                    .setEnumClass(LayerTileMode.class));
        }

        return items;
    }

    @Override
    protected void onValueChanged(@NonNull String key) {
        // A timezone or location change affects content that depends on them, so a content update
        // is requested and the network update job is started.
        if ("config_tz".equals(key) || "config_location".equals(key)) {
            ContentManager.getInstance().updateContent(new UpdateFlags(268435536L));
            NetworkUpdateJob.Companion.start(getActivity(), true, false, false, false);
        }
        if ("config_fx".equals(key)) {
            // Rebuilding is needed because the shader parameter titles were chosen from the
            // previous effect when the list was built.
            reloadItems(true);
        }
    }


    /**
     * Whether the environment's limits (unique bitmap, tiling) apply: they do on the OpenGL backend.
     */
    private boolean isEnvAware() {
        return KEnv.getEnvType().hasOpenGLBackend();
    }
}

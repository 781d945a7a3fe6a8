/*
 * Builds the editor's effect settings (mask, gradient, bitmap filter, glass and shadow) as a list
 * of preference items, each bound to a key starting with "fx_" and given a visibility predicate.
 * The predicates read the stored choices through getEnum on the fx_mask, fx_gradient,
 * fx_gradient_bitmap_mode, fx_bitmap_filter and fx_shadow keys, so picking a mask, gradient or
 * shadow shows or hides the items that depend on it. The mask acts as the master switch: when its
 * isMasked() is true, the gradient detail and shadow items are hidden. Which mask entries are
 * enabled depends on the render module and backend, and is fixed when getItems builds the list.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.editor.settings.items.BitmapModeItem;
import org.lansaza.lib.editor.settings.items.ColorItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapTileMode;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.Shadow;
import org.lansaza.lib.render.ShapeModule;
import org.lansaza.lib.render.StackLayerModule;

/**
 * Hands its items to StaticRListPrefFragment through getItems and getSearchFilter. It reads stored
 * values through the inherited getEnum and the edited module through getRenderModule.
 */
public class FxPrefFragment extends StaticRListPrefFragment {

    @Override
    @NonNull
    public String getSearchFilter() {
        // Every key created in getItems starts with this prefix.
        return "fx_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        // A new list is built on each call, so the setEntryEnabled flags below reflect the render
        // module at that moment. The visibility lambdas, by contrast, are stored and run later.
        List<BasePrefItem> prefItems = new ArrayList<>();

        // The three enable flags are computed once, here. Example: on the OpenGL backend (isLegacy
        // false) with a module whose parent reports onRoot() true, BACKGROUND, BLURRED and
        // LIQUID_GLASS are disabled. CLIP_ALL and CLIP_NEXT are enabled only when the module is a
        // ShapeModule, whatever the backend.
        prefItems.add(
                new EnumListItem(this, "fx_mask")
                        .setTitle(AppResources.StringRes.editor_settings_fx_mask)
                        .setIcon(CommunityMaterial.Icon2.cmd_image_filter_frames)
                        .setEnumClass(MaskFilter.class)
                        .setEntryEnabled(MaskFilter.BACKGROUND, isLegacy() || !isOnMainMultiPresetLayer())
                        .setEntryEnabled(MaskFilter.BLURRED, isLegacy() || !isOnMainMultiPresetLayer())
                    .setEntryEnabled(MaskFilter.LIQUID_GLASS, isLegacy() || !isOnMainMultiPresetLayer())
                        .setEntryEnabled(MaskFilter.CLIP_ALL, getRenderModule() instanceof ShapeModule)
                        .setEntryEnabled(MaskFilter.CLIP_NEXT, getRenderModule() instanceof ShapeModule)
                        .setVisibleIf((p) -> isMaskAvailable(p))
        );
        // The gradient picker needs the mask to be exactly NONE. Its detail items below test
        // !isMasked() instead.
        prefItems.add(
                new EnumListItem(this, "fx_gradient")
                        .setTitle(AppResources.StringRes.editor_settings_fx_gradient)
                        .setIcon(CommunityMaterial.Icon.cmd_blur_linear)
                        .setEnumClass(Gradient.class)
                        .setVisibleIf((p) -> isGradientVisible(p))
        );
        // Needs both a NONE mask and a gradient whose hasColor() is true.
        prefItems.add(
                new ColorItem(this,"fx_gradient_color")
                        .setTitle(AppResources.StringRes.editor_settings_fx_gradient_color)
                        .setVisibleIf((p) -> isGradientColorVisible(p))
        );
        // Width runs from 1 to 100, so it can never be zero. It shows for gradients with
        // hasWidth() while the mask does not mask.
        prefItems.add(
                new RangeItem(this,"fx_gradient_width")
                        .setTitle(AppResources.StringRes.editor_settings_fx_gradient_width)
                        .setIcon(CommunityMaterial.Icon.cmd_drag)
                        .setMinValue(1)
                        .setMaxValue(100)
                        .setVisibleIf((p) -> isGradientWidthVisible(p))
        );
        // Offset allows 0 to 100 and depends on the gradient's hasOffset().
        prefItems.add(
                new RangeItem(this,"fx_gradient_offset")
                        .setTitle(AppResources.StringRes.editor_settings_fx_gradient_offset)
                        .setIcon(CommunityMaterial.Icon.cmd_drag)
                        .setMinValue(0)
                        .setMaxValue(100)
                        .setVisibleIf((p) -> isGradientOffsetVisible(p))
        );
        // Center X and center Y share the same hasCenter() test, so they always appear and
        // disappear together.
        prefItems.add(
                new RangeItem(this,"fx_gradient_offset_x")
                        .setTitle(AppResources.StringRes.editor_settings_fx_gradient_center_x)
                        .setIcon(CommunityMaterial.Icon.cmd_format_horizontal_align_center)
                        .setMinValue(0)
                        .setMaxValue(100)
                        .setVisibleIf((p) -> isGradientCenterXVisible(p))
        );
        prefItems.add(
                new RangeItem(this,"fx_gradient_offset_y")
                        .setTitle(AppResources.StringRes.editor_settings_fx_gradient_center_y)
                        .setIcon(CommunityMaterial.Icon.cmd_format_vertical_align_center)
                        .setMinValue(0)
                        .setMaxValue(100)
                        .setVisibleIf((p) -> isGradientCenterYVisible(p))
        );
        // Tested by exact equality with Gradient.BITMAP rather than isBitmap(). The tile-mode item
        // below uses the same condition.
        prefItems.add(
                new BitmapModeItem(this,"fx_gradient_bitmap")
                        .setTitle(AppResources.StringRes.editor_settings_wallpaper_bitmap_pick)
                        .setIcon(CommunityMaterial.Icon.cmd_file_image)
                        .setVisibleIf((p) -> isGradientBitmapVisible(p))
        );
        prefItems.add(
                new EnumListItem(this, "fx_gradient_bitmap_mode")
                        .setTitle(AppResources.StringRes.editor_settings_fx_gradient_bitmap_mode)
                        .setIcon(CommunityMaterial.Icon2.cmd_repeat)
                        .setEnumClass(BitmapTileMode.class)
                        .setVisibleIf((p) -> isBitmapModeVisible(p))
        );
        // No min or max is set here, so the range is whatever RangeItem uses by default. It reuses
        // the gradient width title, and it also requires the chosen tile mode to report
        // hasWidth().
        prefItems.add(
                new RangeItem(this,"fx_gradient_bitmap_width")
                        .setTitle(AppResources.StringRes.editor_settings_fx_gradient_width)
                        .setIcon(CommunityMaterial.Icon.cmd_drag)
                        .setVisibleIf((p) -> isBitmapWidthVisible(p))
        );
        // Shown for a bitmap gradient or a background mask. Unlike the gradient items, it is not
        // gated on isMasked(), so it stays available under a background mask.
        prefItems.add(
                new EnumListItem(this, "fx_bitmap_filter")
                        .setTitle(AppResources.StringRes.editor_settings_bmp_filter)
                        .setIcon(CommunityMaterial.Icon.cmd_filter)
                        .setEnumClass(BitmapColorFilter.class)
                        .setVisibleIf((p) -> isBitmapFilterVisible(p))
        );
        // Adds a third condition on top of the filter picker's: the selected BitmapColorFilter
        // must report hasAmount().
        prefItems.add(
                new RangeItem(this,"fx_bitmap_filter_amount")
                        .setTitle(AppResources.StringRes.editor_settings_bmp_filter_amount)
                        .setIcon(CommunityMaterial.Icon.cmd_format_color_fill)
                        .setMinValue(0)
                        .setMaxValue(100)
                        .setVisibleIf((p) -> isBitmapFilterAmountVisible(p))
        );
        // Like the amount slider, but gated on the filter's hasColor().
        prefItems.add(
                new ColorItem(this,"fx_bitmap_filter_color")
                        .setTitle(AppResources.StringRes.editor_settings_bmp_filter_color)
                        .setIcon(CommunityMaterial.Icon2.cmd_invert_colors)
                        .setVisibleIf((p) -> isBitmapFilterColorVisible(p))
        );
        // A numeric range of 0 to 200 with a step of 5. It shows when the mask has blur or the
        // gradient is a bitmap, so it can appear with the BLURRED-type masks even without a bitmap
        // gradient.
        prefItems.add(
                new RangeNumberItem(this,"fx_bitmap_blur")
                        .setTitle(AppResources.StringRes.editor_settings_bmp_blur)
                        .setIcon(CommunityMaterial.Icon.cmd_blur)
                        .setMinValue(0)
                        .setMaxValue(200)
                        .setStep(5)
                        .setVisibleIf((p) -> isBitmapBlurVisible(p))
        );
        // Dim uses the same bitmap-gradient-or-background-mask condition as the filter picker.
        prefItems.add(
                new RangeItem(this,"fx_bitmap_dim")
                        .setTitle(AppResources.StringRes.editor_settings_bmp_dim)
                        .setIcon(CommunityMaterial.Icon.cmd_brightness_6)
                        .setMinValue(0)
                        .setMaxValue(100)
                        .setVisibleIf((p) -> isBitmapDimVisible(p))
        );
        // All three glass items depend only on the mask's hasGlass(), so they appear and disappear
        // as a group.
        prefItems.add(
                new RangeItem(this,"fx_glass_refraction")
                        .setTitle(AppResources.StringRes.editor_settings_fx_glass_refraction)
                        .setIcon(CommunityMaterial.Icon.cmd_blur)
                        .setMinValue(0)
                        .setMaxValue(100)
                        .setVisibleIf((p) -> isGlassRefractionVisible(p))
        );
        prefItems.add(
                new RangeItem(this,"fx_glass_specular")
                        .setTitle(AppResources.StringRes.editor_settings_fx_glass_specular)
                        .setIcon(CommunityMaterial.Icon.cmd_brightness_6)
                        .setMinValue(0)
                        .setMaxValue(100)
                        .setVisibleIf((p) -> isGlassSpecularVisible(p))
        );
        prefItems.add(
                new ColorItem(this,"fx_glass_tint")
                        .setTitle(AppResources.StringRes.editor_settings_fx_glass_tint)
                        .setIcon(CommunityMaterial.Icon2.cmd_invert_colors)
                        .setVisibleIf((p) -> isGlassTintVisible(p))
        );
        // Visibility depends on the backend and environment as well as the mask; see
        // isShadowPresetVisible.
        prefItems.add(
                new EnumListItem(this,"fx_shadow")
                        .setTitle(AppResources.StringRes.editor_settings_fx_shadow)
                        .setIcon(CommunityMaterial.Icon2.cmd_map)
                        .setEnumClass(Shadow.class)
                        .setVisibleIf((p)-> isShadowPresetVisible(p))
                );
        // Blur starts at 1, so a visible shadow always has some blur.
        prefItems.add(
                new RangeItem(this,"fx_shadow_blur")
                        .setTitle(AppResources.StringRes.editor_settings_fx_shadow_blur)
                        .setIcon(CommunityMaterial.Icon.cmd_blur)
                        .setMinValue(1)
                        .setMaxValue(200)
                        .setVisibleIf((p)-> isShadowBlurVisible(p))
        );
        // Direction covers 360 whole values, 0 through 359.
        prefItems.add(
                new RangeItem(this,"fx_shadow_direction")
                        .setTitle(AppResources.StringRes.editor_settings_fx_shadow_direction)
                        .setIcon(CommunityMaterial.Icon2.cmd_rotate_left)
                        .setMinValue(0)
                        .setMaxValue(359)
                        .setVisibleIf((p)-> isShadowDirectionVisible(p))
        );
        // Distance ranges from 0 to 120, so a shadow can sit directly under the shape.
        prefItems.add(
                new RangeItem(this,"fx_shadow_distance")
                        .setTitle(AppResources.StringRes.editor_settings_fx_shadow_distance)
                        .setIcon(CommunityMaterial.Icon.cmd_altimeter)
                        .setMinValue(0)
                        .setMaxValue(120)
                        .setVisibleIf((p)-> isShadowDistanceVisible(p))
        );
        // Uses isShadowEnabled, which applies the same test as the blur, direction and distance
        // predicates.
        prefItems.add(
                new ColorItem(this,"fx_shadow_color")
                        .setTitle(AppResources.StringRes.editor_settings_fx_shadow_color)
                        .setVisibleIf((p)-> isShadowEnabled(p))
        );

        return prefItems;
    }

    /**
     * The mask picker is shown in legacy mode, or for a ShapeModule whose direct parent is not a
     * StackLayerModule. For any other module it is hidden. The BasePrefItem argument is not read; it
     * only fits the setVisibleIf callback shape.
     */
    private boolean isMaskAvailable(BasePrefItem prefItem) {
        if (isLegacy()) {
            return true;
        }
        if (getRenderModule() instanceof ShapeModule) {
            // Only the direct parent is checked; a ShapeModule nested deeper inside a
            // StackLayerModule still returns true.
            if (getRenderModule().getParent() instanceof StackLayerModule) {
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean isShadowEnabled(BasePrefItem prefItem) {
        // True only when a shadow preset other than NONE is chosen and the mask does not mask.
        // Example: shadow set to a non-NONE preset with mask NONE gives true, while any mask whose
        // isMasked() is true hides the shadow color.
        return (getEnum(Shadow.class, "fx_shadow") != Shadow.NONE && !getEnum(MaskFilter.class, "fx_mask").isMasked());
    }

    private boolean isGradientVisible(BasePrefItem prefItem) {
        // Any mask other than NONE hides the gradient picker, including masks that are not
        // isMasked().
        return getEnum(MaskFilter.class, "fx_mask") == MaskFilter.NONE;
    }

    private boolean isGradientColorVisible(BasePrefItem prefItem) {
        return getEnum(MaskFilter.class, "fx_mask") == MaskFilter.NONE && getEnum(Gradient.class, "fx_gradient").hasColor();
    }

    private boolean isGradientWidthVisible(BasePrefItem prefItem) {
        return getEnum(Gradient.class, "fx_gradient").hasWidth() && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    boolean isGradientOffsetVisible(BasePrefItem prefItem) {
        return getEnum(Gradient.class, "fx_gradient").hasOffset() && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isGradientCenterXVisible(BasePrefItem prefItem) {
        return getEnum(Gradient.class, "fx_gradient").hasCenter() && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isGradientCenterYVisible(BasePrefItem prefItem) {
        return getEnum(Gradient.class, "fx_gradient").hasCenter() && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isGradientBitmapVisible(BasePrefItem prefItem) {
        // Same condition as isBitmapModeVisible, so the bitmap picker and its tile mode show
        // together.
        return getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isBitmapModeVisible(BasePrefItem prefItem) {
        return getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isBitmapWidthVisible(BasePrefItem prefItem) {
        // All three must hold: a bitmap gradient, a tile mode with a width, and no masking mask.
        return getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP &&
                getEnum(BitmapTileMode.class, "fx_gradient_bitmap_mode").hasWidth()
                && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isBitmapFilterVisible(BasePrefItem prefItem) {
        // Uses isBitmap() on the gradient, which may cover more values than the BITMAP equality
        // used by the bitmap picker.
        return (getEnum(Gradient.class, "fx_gradient").isBitmap() || getEnum(MaskFilter.class, "fx_mask").isBgMask());
    }

    private boolean isBitmapFilterAmountVisible(BasePrefItem prefItem) {
        // The filter kind comes from the fx_bitmap_filter item, so changing that picker toggles
        // this slider.
        return (getEnum(MaskFilter.class, "fx_mask").isBgMask() || getEnum(Gradient.class, "fx_gradient").isBitmap())
                && getEnum(BitmapColorFilter.class, "fx_bitmap_filter").hasAmount();
    }

    private boolean isBitmapFilterColorVisible(BasePrefItem prefItem) {
        return (getEnum(MaskFilter.class, "fx_mask").isBgMask() || getEnum(Gradient.class, "fx_gradient").isBitmap())
                && getEnum(BitmapColorFilter.class, "fx_bitmap_filter").hasColor();
    }

    private boolean isBitmapBlurVisible(BasePrefItem prefItem) {
        // Uses hasBlur() on the mask, where the filter and dim predicates use isBgMask().
        return (getEnum(MaskFilter.class, "fx_mask").hasBlur() || getEnum(Gradient.class, "fx_gradient").isBitmap());
    }

    private boolean isBitmapDimVisible(BasePrefItem prefItem) {
        return (getEnum(Gradient.class, "fx_gradient").isBitmap() || getEnum(MaskFilter.class, "fx_mask").isBgMask());
    }

    private boolean isGlassRefractionVisible(BasePrefItem prefItem) {
        return getEnum(MaskFilter.class, "fx_mask").hasGlass();
    }

    private boolean isGlassSpecularVisible(BasePrefItem prefItem) {
        return getEnum(MaskFilter.class, "fx_mask").hasGlass();
    }

    private boolean isGlassTintVisible(BasePrefItem prefItem) {
        return getEnum(MaskFilter.class, "fx_mask").hasGlass();
    }

    private boolean isShadowPresetVisible(BasePrefItem prefItem) {
        // Example: on the OpenGL backend isLegacy() is false, so the first part is true whatever
        // the environment. On the legacy path it depends on hasUniqueBitmap(). Either way, a
        // masking mask hides the preset.
        return (!isLegacy() || KEnv.getEnvType().hasUniqueBitmap()) && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isShadowBlurVisible(BasePrefItem prefItem) {
        return getEnum(Shadow.class, "fx_shadow") != Shadow.NONE && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isShadowDirectionVisible(BasePrefItem prefItem) {
        return getEnum(Shadow.class, "fx_shadow") != Shadow.NONE && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isShadowDistanceVisible(BasePrefItem prefItem) {
        return getEnum(Shadow.class, "fx_shadow") != Shadow.NONE && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    /**
     * The legacy (canvas) renderer has none of the OpenGL backend's limits on masks.
     */
    private boolean isLegacy() {
        // Legacy means the environment reports no OpenGL backend. This result is fed both to the
        // mask entry flags and to the mask and shadow visibility checks.
        return !KEnv.getEnvType().hasOpenGLBackend();
    }

    /**
     * True for a module that sits directly in the root layer.
     */
    private boolean isOnMainMultiPresetLayer() {
        // A module with no parent yields false. That counts as "not on the main layer", which
        // enables the BACKGROUND, BLURRED and LIQUID_GLASS entries in getItems.
        return getRenderModule().getParent() != null && getRenderModule().getParent().onRoot();
    }
}

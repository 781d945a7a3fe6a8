/*
 * Builds the settings list for a bitmap layer, with the item set depending on whether the render
 * module is a MovieModule. A movie module gets a movie picker and a MovieMode selector. Any other
 * module gets a bitmap picker, an SVG picker and a BitmapMode selector. Shared sizing, rotation,
 * alpha, filter and dim controls follow. Several items take visibility predicates that read
 * another preference's current enum value through getEnum, so whether they show depends on a
 * sibling setting. Every key starts with the "bitmap_" prefix returned by getSearchFilter.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import imagefilter.ImageFilterRegistry;

import org.lansaza.filter.ImageFilterType;
import org.lansaza.lib.editor.settings.items.BitmapModeItem;
import org.lansaza.lib.editor.settings.items.ColorItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.BasicPrefItem;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapMode;
import org.lansaza.lib.options.BitmapScaleMode;
import org.lansaza.lib.options.MovieMode;
import org.lansaza.lib.render.MovieModule;

public class BitmapPrefFragment extends StaticRListPrefFragment {

    /**
     * Visibility predicate for the raster picker: the result depends only on the stored
     * "bitmap_mode" value, not on the item passed in.
     */
    private boolean isBitmapMode(BasePrefItem item) {
        return getEnum(BitmapMode.class, "bitmap_mode") == BitmapMode.BITMAP;
    }

    /**
     * Counterpart of isBitmapMode for the SVG picker, so at most one of the two pickers is visible
     * for a given mode.
     */
    private boolean isVectorMode(BasePrefItem item) {
        return getEnum(BitmapMode.class, "bitmap_mode") == BitmapMode.VECTOR;
    }

    /**
     * The width field shows only when the selected scale mode reports that it uses a width.
     */
    private boolean isScaleWidthEnabled(BasePrefItem item) {
        return getEnum(BitmapScaleMode.class, "bitmap_scale_mode").hasWidth();
    }

    /**
     * Same rule as isScaleWidthEnabled, applied to the height field.
     */
    private boolean isScaleHeightEnabled(BasePrefItem item) {
        return getEnum(BitmapScaleMode.class, "bitmap_scale_mode").hasHeight();
    }

    /**
     * The filter amount slider shows only for filters that report an amount.
     */
    private boolean isFilterAmountEnabled(BasePrefItem item) {
        return getEnum(BitmapColorFilter.class, "bitmap_filter").hasAmount();
    }

    /**
     * The colour picker shows only for filters that report a colour; a filter may enable the
     * amount, the colour, both or neither.
     */
    boolean isFilterColorEnabled(BasePrefItem item) {
        return getEnum(BitmapColorFilter.class, "bitmap_filter").hasColor();
    }

    @NonNull
    @Override
    protected String getSearchFilter() {
        return "bitmap_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> prefs = new ArrayList<>();
        // In the movie branch the picker stores its value under "bitmap_movie_uri" in MOVIE mode,
        // and no "bitmap_mode" selector is added, so the raster and vector predicates are never
        // attached here.
        if (getRenderModule() instanceof MovieModule) {
            prefs.add(new BitmapModeItem(this, "bitmap_movie_uri")
                    .setTitle(AppResources.StringRes.editor_settings_bmp_pick)
                    .setIcon(CommunityMaterial.Icon2.cmd_panorama)
                    .setBitmapMode(BitmapMode.MOVIE));

            prefs.add(new EnumListItem(this, "bitmap_movie_mode")
                    .setTitle(AppResources.StringRes.editor_settings_bmp_mode)
                    .setIcon(CommunityMaterial.Icon.cmd_camera_party_mode)
                    .setEnumClass(MovieMode.class));

        } else {
            // Both pickers are always added in this branch, and their predicates decide which one
            // shows; for example, with "bitmap_mode" set to VECTOR, "bitmap_svg" is visible and
            // "bitmap_bitmap" is hidden.
            prefs.add(new BitmapModeItem(this, "bitmap_bitmap")
                    .setTitle(AppResources.StringRes.editor_settings_bmp_pick)
                    .setIcon(CommunityMaterial.Icon2.cmd_panorama)
                    .setBitmapMode(BitmapMode.BITMAP)
                    .setVisibleIf(this::isBitmapMode));

            prefs.add(new BitmapModeItem(this, "bitmap_svg")
                    .setTitle(AppResources.StringRes.editor_settings_bmp_svg)
                    .setIcon(CommunityMaterial.Icon2.cmd_svg)
                    .setBitmapMode(BitmapMode.VECTOR)
                    .setVisibleIf(this::isVectorMode));

            // This selector's value drives isBitmapMode and isVectorMode, and it is listed after
            // the pickers it controls.
            prefs.add(new EnumListItem(this, "bitmap_mode")
                    .setTitle(AppResources.StringRes.editor_settings_bmp_mode)
                    .setIcon(CommunityMaterial.Icon2.cmd_vector_point)
                    .setEnumClass(BitmapMode.class));
        }

        prefs.add(new EnumListItem(this, "bitmap_scale_mode")
                .setTitle(AppResources.StringRes.editor_settings_bmp_sizing)
                .setIcon(CommunityMaterial.Icon2.cmd_relative_scale)
                .setEnumClass(BitmapScaleMode.class));

        // The width range is 1 to 9999, stepping by 25; the minimum of 1 keeps a zero width out of
        // the control.
        prefs.add(new RangeNumberItem(this, "bitmap_width")
                .setTitle(AppResources.StringRes.editor_settings_bmp_width)
                .setIcon(CommunityMaterial.Icon2.cmd_move_resize_variant)
                .setMinValue(1).setMaxValue(9999).setStep(25)
                .setVisibleIf(this::isScaleWidthEnabled));

        prefs.add(new RangeNumberItem(this, "bitmap_height")
                .setTitle(AppResources.StringRes.editor_settings_bmp_height)
                .setIcon(CommunityMaterial.Icon2.cmd_move_resize)
                .setMinValue(1).setMaxValue(9999).setStep(25)
                .setVisibleIf(this::isScaleHeightEnabled));

        // The rotation items come from the shared base helper, keyed "bitmap_rmode",
        // "bitmap_rotate" and "bitmap_rradius"; the trailing true is passed through to that
        // helper.
        addRotateItemsWithFlip(prefs, "bitmap_rmode", "bitmap_rotate", "bitmap_rradius", true);

        // Alpha is a 0 to 100 range with no explicit step, unlike the numeric items above.
        prefs.add(new RangeItem(this, "bitmap_alpha")
                .setTitle(AppResources.StringRes.editor_settings_bmp_alpha)
                .setIcon(CommunityMaterial.Icon.cmd_contrast_box)
                .setMinValue(0).setMaxValue(100));

        // The selected filter is read by isFilterAmountEnabled and isFilterColorEnabled to toggle
        // the two items below.
        prefs.add(new EnumListItem(this, "bitmap_filter")
                .setTitle(AppResources.StringRes.editor_settings_bmp_filter)
                .setIcon(CommunityMaterial.Icon.cmd_filter)
                .setEnumClass(BitmapColorFilter.class));

        prefs.add(new RangeItem(this, "bitmap_filter_amount")
                .setTitle(AppResources.StringRes.editor_settings_bmp_filter_amount)
                .setIcon(CommunityMaterial.Icon2.cmd_tune)
                .setMinValue(0).setMaxValue(100)
                .setVisibleIf(this::isFilterAmountEnabled));

        prefs.add(new ColorItem(this, "bitmap_filter_color")
                .setTitle(AppResources.StringRes.editor_settings_bmp_filter_color)
                .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                .setVisibleIf(this::isFilterColorEnabled));

        // Uses the same module test as the branch above, so blur is offered only for non-movie
        // modules.
        if (!(getRenderModule() instanceof MovieModule)) {
            prefs.add(new RangeNumberItem(this, "bitmap_blur")
                    .setTitle(AppResources.StringRes.editor_settings_bmp_blur)
                    .setIcon(CommunityMaterial.Icon.cmd_blur)
                    .setMinValue(0).setMaxValue(200).setStep(5));
        }

        prefs.add(new RangeItem(this, "bitmap_dim")
                .setTitle(AppResources.StringRes.editor_settings_bmp_dim)
                .setIcon(CommunityMaterial.Icon2.cmd_lightbulb_outline)
                .setMinValue(0).setMaxValue(100));

        // Background removal is only offered for still images and when the feature is enabled
        if (ImageFilterRegistry.INSTANCE.get(ImageFilterType.RemoveBackground) != null && !(getRenderModule() instanceof MovieModule)) {
            // This item is only a title and an icon, with no range or enum attached.
            prefs.add(new BasicPrefItem(this, "bitmap_rmbg")
                    .setTitle(AppResources.StringRes.editor_settings_bmp_rmbg)
                    .setIcon(CommunityMaterial.Icon2.cmd_image_filter_frames));
        }

        // Items appear in the order they were added, so moving an add call reorders the screen.
        return prefs;
    }

}

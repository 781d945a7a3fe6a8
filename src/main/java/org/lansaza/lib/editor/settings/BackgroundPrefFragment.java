/*
 * Builds the background settings page as an ordered list of rows, each bound to a preference key
 * that starts with "background_". The "background_type" row drives the rest: the solid-colour row
 * shows only for the solid type, and the image, scroll, filter, blur and dim rows only for the
 * image type. The filter amount and filter colour rows also check the chosen filter. Each
 * visibility check reads the current value back through the render module, so a row's visibility
 * follows the stored preference.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.editor.settings.items.BitmapModeItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.ColorItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.options.BackgroundScroll;
import org.lansaza.lib.options.BackgroundType;
import org.lansaza.lib.options.BitmapColorFilter;

public class BackgroundPrefFragment extends StaticRListPrefFragment {

    /**
     * Shown only while the stored background type is solid, the one case in which the
     * "background_color" row applies.
     */
    boolean isColorVisible(BasePrefItem item) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.SOLID;
    }

    boolean isBitmapVisible(BasePrefItem item) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE;
    }

    private boolean isScrollVisible(BasePrefItem item) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE;
    }

    private boolean isFilterVisible(BasePrefItem item) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE;
    }

    /**
     * Needs both checks: a filter left over from the image type is ignored once the type changes,
     * and the filter itself must report that it takes an amount.
     */
    private boolean isFilterAmountVisible(BasePrefItem item) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE &&
                getEnum(BitmapColorFilter.class, "background_filter").hasAmount();
    }

    /**
     * Same two-part check as the amount row, but asks the chosen filter whether it takes a colour,
     * so a filter may show the amount row, the colour row, both or neither.
     */
    private boolean isFilterColorVisible(BasePrefItem item) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE &&
                getEnum(BitmapColorFilter.class, "background_filter").hasColor();
    }

    boolean isBlurVisible(BasePrefItem item) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE;
    }

    private boolean isDimVisible(BasePrefItem item) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE;
    }

    @Override
    @Nullable
    public String getSearchFilter() {
        // Every key this page declares starts with this prefix, so the filter matches all of its
        // rows.
        return "background_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        // Rows appear in the order added; the type selector goes first because every later row's
        // visibility depends on it.
        List<BasePrefItem> items = new ArrayList<>();

        items.add(new EnumListItem(this, "background_type")
                .setTitle(AppResources.StringRes.editor_settings_wallpaper_type)
                .setIcon(CommunityMaterial.Icon2.cmd_image_broken)
                .setEnumClass(BackgroundType.class));

        items.add(new ColorItem(this, "background_color")
                .setTitle(AppResources.StringRes.editor_settings_wallpaper_color)
                .setIcon(CommunityMaterial.Icon.cmd_brush)
                .setVisibleIf(this::isColorVisible));

        items.add(new BitmapModeItem(this, "background_bitmap")
                .setTitle(AppResources.StringRes.editor_settings_wallpaper_bitmap_pick)
                .setIcon(CommunityMaterial.Icon2.cmd_panorama)
                .setVisibleIf(this::isBitmapVisible));

        items.add(new EnumListItem(this, "background_scroll")
                .setTitle(AppResources.StringRes.editor_settings_wallpaper_scroll)
                .setIcon(CommunityMaterial.Icon2.cmd_move_resize)
                .setEnumClass(BackgroundScroll.class)
                .setVisibleIf(this::isScrollVisible));

        items.add(new EnumListItem(this, "background_filter")
                .setTitle(AppResources.StringRes.editor_settings_bmp_filter)
                .setIcon(CommunityMaterial.Icon.cmd_filter)
                .setEnumClass(BitmapColorFilter.class)
                .setVisibleIf(this::isFilterVisible));

        // Amount ranges from 0 to 100 inclusive.
        items.add(new RangeItem(this, "background_filter_amount")
                .setTitle(AppResources.StringRes.editor_settings_bmp_filter_amount)
                .setIcon(CommunityMaterial.Icon2.cmd_tune)
                .setMinValue(0).setMaxValue(100)
                .setVisibleIf(this::isFilterAmountVisible));

        items.add(new ColorItem(this, "background_filter_color")
                .setTitle(AppResources.StringRes.editor_settings_bmp_filter_color)
                .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                .setVisibleIf(this::isFilterColorVisible));

        // Blur uses a wider range than the percent-style rows: 0 to 200 in steps of 5, which gives
        // 41 selectable values.
        items.add(new RangeNumberItem(this, "background_blur")
                .setTitle(AppResources.StringRes.editor_settings_bmp_blur)
                .setIcon(CommunityMaterial.Icon.cmd_blur)
                .setMinValue(0).setMaxValue(200).setStep(5)
                .setVisibleIf(this::isBlurVisible));

        items.add(new RangeItem(this, "background_dim")
                .setTitle(AppResources.StringRes.editor_settings_bmp_dim)
                .setIcon(CommunityMaterial.Icon2.cmd_lightbulb_outline)
                .setMinValue(0).setMaxValue(100)
                .setVisibleIf(this::isDimVisible));

        return items;
    }
}

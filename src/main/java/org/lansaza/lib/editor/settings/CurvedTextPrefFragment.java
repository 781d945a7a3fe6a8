/*
 * Builds the settings list for a curved text layer, with every key carrying the "text_" prefix
 * that getSearchFilter returns. Items are added in a fixed order: text, font, size, mode, filter,
 * angle, width, spacing, the rotation group from the base helper, ratio and skew. The width and
 * spacing items get predicates that read the current "text_mode" value through getEnum, so
 * changing the mode changes which of them show.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.FontItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.TextItem;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.options.CurvedTextMode;
import org.lansaza.lib.options.TextFilter;

public class CurvedTextPrefFragment extends StaticRListPrefFragment {

    /**
     * The width item shows only when the selected CurvedTextMode reports that it uses a width; the
     * item argument plays no part in the result.
     */
    private boolean isTextWidthEnabled(BasePrefItem item) {
        return getEnum(CurvedTextMode.class, "text_mode").hasWidth();
    }

    /**
     * The spacing item shows only when the current mode reports spacing, independently of the
     * width rule.
     */
    private boolean isSpacingEnabled(BasePrefItem item) {
        return getEnum(CurvedTextMode.class, "text_mode").hasSpacing();
    }

    @NonNull
    @Override
    protected String getSearchFilter() {
        return "text_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> prefs = new ArrayList<>();

        prefs.add(new TextItem(this, "text_expression")
                .setTitle(AppResources.StringRes.editor_settings_text)
                .setIcon(CommunityMaterial.Icon.cmd_format_list_numbers));

        prefs.add(new FontItem(this, "text_family")
                .setTitle(AppResources.StringRes.editor_settings_font_family)
                .setIcon(CommunityMaterial.Icon.cmd_format_font));

        // The font height ranges from 1 to 720 in steps of 20, and the minimum of 1 keeps a zero
        // size out of the control.
        prefs.add(new RangeNumberItem(this, "text_size")
                .setTitle(AppResources.StringRes.editor_settings_font_height)
                .setIcon(CommunityMaterial.Icon.cmd_format_size)
                .setMinValue(1).setMaxValue(720)
                .setStep(20));

        prefs.add(new EnumListItem(this, "text_mode")
                .setTitle(AppResources.StringRes.editor_settings_font_mode)
                .setIcon(CommunityMaterial.Icon2.cmd_sort)
                .setEnumClass(CurvedTextMode.class));

        // The filter list is multi-select, so several TextFilter values can be active at once,
        // unlike the single-choice mode list above.
        prefs.add(new EnumListItem(this, "text_filter")
                .setTitle(AppResources.StringRes.editor_settings_font_filter)
                .setIcon(CommunityMaterial.Icon.cmd_filter)
                .setEnumClass(TextFilter.class)
                .setMultiSelect());

        // The angle is symmetric around zero; with a step of 15, the range from -360 to 360 gives
        // 49 stepped positions.
        prefs.add(new RangeNumberItem(this, "text_angle")
                .setTitle(AppResources.StringRes.editor_settings_shape_angle)
                .setIcon(CommunityMaterial.Icon2.cmd_vector_curve)
                .setMinValue(-360).setMaxValue(360).setStep(15));

        // Shown only when isTextWidthEnabled holds, with a range of 1 to 1000 in steps of 25.
        prefs.add(new RangeNumberItem(this, "text_width")
                .setTitle(AppResources.StringRes.editor_settings_font_text_width)
                .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical)
                .setMinValue(1).setMaxValue(1000).setStep(25)
                .setVisibleIf(this::isTextWidthEnabled));


        // Spacing may go negative, down to -1000, and is shown only when the mode supports
        // spacing.
        prefs.add(new RangeNumberItem(this, "text_spacing")
                .setTitle(AppResources.StringRes.editor_settings_font_text_spacing)
                .setIcon(CommunityMaterial.Icon.cmd_format_line_spacing)
                .setMinValue(-1000).setMaxValue(1000).setStep(5)
                .setVisibleIf(this::isSpacingEnabled));

        // The rotation items use three "text_rotate_" keys and are added through the base helper
        // without the extra flag that the flip variant takes.
        addRotateItems(prefs, "text_rotate_mode", "text_rotate_offset", "text_rotate_radius");

        // The ratio is bounded to ±80 in steps of 5.
        prefs.add(new RangeNumberItem(this, "text_ratio")
                .setTitle(AppResources.StringRes.editor_settings_shape_ratio)
                .setIcon(CommunityMaterial.Icon2.cmd_relative_scale)
                .setMinValue(-80).setMaxValue(80).setStep(5));

        // Skew shares the ±1000 span of spacing, but with a coarser step of 25.
        prefs.add(new RangeNumberItem(this, "text_skew")
                .setTitle(AppResources.StringRes.editor_settings_shape_skew)
                .setIcon(CommunityMaterial.Icon.cmd_format_italic)
                .setMinValue(-1000).setMaxValue(1000).setStep(25));


        return prefs;
    }

}

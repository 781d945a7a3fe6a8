/*
 * Builds the style page for a series. It covers style, spacing mode, size, spacing, text size,
 * font family, text alignment, grow mode, grow amount and rotation. Only the size and spacing rows
 * are conditional, and each asks the stored "style_mode" SeriesSpacingMode whether it uses that
 * value. All other rows are always shown. Rotation here is a single 0 to 360 slider, not the
 * shared rotate-mode rows.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppResources.StringRes;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.FontItem;
import org.lansaza.lib.options.GrowMode;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.SeriesSpacingMode;
import org.lansaza.lib.options.TextAlign;

public class SeriesStylePrefFragment extends StaticRListPrefFragment {

    /**
     * The two predicates are independent, so depending on the spacing mode the size and spacing
     * rows can show together, alone, or not at all.
     */
    boolean isSizeVisible(BasePrefItem prefItem) {
        return this.getEnum(SeriesSpacingMode.class, "style_mode").hasSize();
    }

    private boolean isSpacingVisible(BasePrefItem prefItem) {
        return this.getEnum(SeriesSpacingMode.class, "style_mode").hasSpacing();
    }

    @Nullable
    @Override
    protected String getSearchFilter() {
        return "style_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> prefItems = new ArrayList<>();

        // The "style_style" key takes the same ProgressStyle enum that the progress style page
        // uses.
        prefItems.add(new EnumListItem(this, "style_style")
                .setTitle(StringRes.editor_settings_style)
                .setIcon(CommunityMaterial.Icon2.cmd_vector_curve)
                .setEnumClass(ProgressStyle.class));

        prefItems.add(new EnumListItem(this, "style_mode")
                .setTitle(StringRes.editor_settings_spacing_mode)
                .setIcon(CommunityMaterial.Icon.cmd_format_line_spacing)
                .setEnumClass(SeriesSpacingMode.class));

        // The size runs from 1 to 2000, with 20 passed as the step.
        prefItems.add(new RangeNumberItem(this, "style_size")
                .setTitle(StringRes.editor_settings_size)
                .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical)
                .setMinValue(1)
                .setMaxValue(2000)
                .setStep(20)
                .setVisibleIf(this::isSizeVisible));

        // No min or max is set on this slider, so it keeps whatever bounds RangeItem gives by
        // default.
        prefItems.add(new RangeItem(this, "style_spacing")
                .setTitle(StringRes.editor_settings_spacing)
                .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_horizontal)
                .setVisibleIf(this::isSpacingVisible));

        // The text size has the same 1 to 2000 range and step of 20 as the size row.
        prefItems.add(new RangeNumberItem(this, "style_tsize")
                .setTitle(StringRes.editor_settings_series_tsize)
                .setIcon(CommunityMaterial.Icon.cmd_format_size)
                .setMinValue(1)
                .setMaxValue(2000)
                .setStep(20));

        prefItems.add(new FontItem(this, "style_tfamily")
                .setTitle(StringRes.editor_settings_font_family)
                .setIcon(CommunityMaterial.Icon.cmd_format_font));

        prefItems.add(new EnumListItem(this, "style_align")
                .setTitle(StringRes.editor_settings_font_align)
                .setIcon(CommunityMaterial.Icon.cmd_format_indent_increase)
                .setEnumClass(TextAlign.class));

        // The grow mode and grow amount are both always visible; the amount is not hidden by the
        // chosen mode.
        prefItems.add(new EnumListItem(this, "style_gmode")
                .setTitle(StringRes.editor_settings_grow_mode)
                .setIcon(CommunityMaterial.Icon.cmd_decimal_increase)
                .setEnumClass(GrowMode.class));

        // No bounds are set here, unlike the progress style page, which limits grow to 0 to 100.
        prefItems.add(new RangeItem(this, "style_grow")
                .setTitle(StringRes.editor_settings_grow)
                .setIcon(CommunityMaterial.Icon2.cmd_resize_bottom_right));

        // Rotation is 0 to 360 inclusive.
        prefItems.add(new RangeItem(this, "style_rotate")
                .setTitle(StringRes.editor_settings_rotate)
                .setIcon(CommunityMaterial.Icon.cmd_format_rotate_90)
                .setMinValue(0)
                .setMaxValue(360));

        return prefItems;
    }
}

/*
 * Builds the editor settings list for a text element: the text expression, font family, a sizing
 * mode, width, height, line-count and size fields, alignment, filters and rotation. The four
 * numeric fields each carry a visibility predicate that reads the stored "text_size_type" value
 * through getEnum, so which of them appear depends on the chosen FontSize mode. The order of the
 * returned list is the order the items appear in, and every key used here starts with the "text_"
 * prefix that getSearchFilter returns.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.FontItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.TextItem;
import org.lansaza.lib.options.FontSize;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;

public class TextPrefFragment extends StaticRListPrefFragment {

    /**
     * The visibility predicates take the item so they fit setVisibleIf, but they ignore it. Each
     * one rereads the stored size mode, so its result follows the latest saved value rather than a
     * cached one.
     */
    boolean isWidthEnabled(BasePrefItem item) {
        return getEnum(FontSize.class, "text_size_type").hasWidth();
    }

    private boolean isHeightEnabled(BasePrefItem item) {
        return getEnum(FontSize.class, "text_size_type").hasHeight();
    }

    private boolean isMaxLinesEnabled(BasePrefItem item) {
        return getEnum(FontSize.class, "text_size_type").hasMaxLines();
    }

    /**
     * The single font size field applies only to SINGLE_FONT_HEIGHT and FIXED_WIDTH; every other
     * FontSize value hides it, whatever that value's width, height or max-lines flags say.
     */
    boolean isSizeFixed(BasePrefItem item) {
        FontSize fontSizeType = (FontSize) getEnum(FontSize.class, "text_size_type");
        return (fontSizeType == FontSize.SINGLE_FONT_HEIGHT || fontSizeType == FontSize.FIXED_WIDTH);
    }

    @Nullable
    @Override
    public String getSearchFilter() {
        return "text_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        ArrayList<BasePrefItem> items = new ArrayList<>();

        items.add(
                new TextItem(this, "text_expression")
                        .setTitle(R.string.editor_settings_text)
                        .setIcon(CommunityMaterial.Icon2.cmd_textbox)
                        .setMultiline());

        items.add(
                new FontItem(this, "text_family")
                        .setTitle(R.string.editor_settings_font_family)
                        .setIcon(CommunityMaterial.Icon.cmd_format_font));

        // This mode selection is the input that the width, height, lines and size predicates below
        // all read.
        items.add(
                new EnumListItem(this, "text_size_type")
                        .setTitle(R.string.editor_settings_font_size_type)
                        .setIcon(CommunityMaterial.Icon.cmd_format_paragraph)
                        .setEnumClass(FontSize.class));

        // Width, height and size share the range 1 to 10000 with a step of 20.
        items.add(
                new RangeNumberItem(this, "text_width")
                        .setTitle(R.string.editor_settings_font_text_width)
                        .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                        .setMinValue(1)
                        .setMaxValue(10000)
                        .setStep(20)
                        .setVisibleIf(this::isWidthEnabled));

        items.add(
                new RangeNumberItem(this, "text_height")
                        .setTitle(R.string.editor_settings_font_text_height)
                        .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                        .setMinValue(1)
                        .setMaxValue(10000)
                        .setStep(20)
                        .setVisibleIf(this::isHeightEnabled));

        // Unlike the other numeric fields, the line count accepts 0 as its minimum, and its range
        // runs up to 100 in steps of 5.
        items.add(
                new RangeNumberItem(this, "text_lines")
                        .setTitle(R.string.editor_settings_font_text_lines)
                        .setIcon(CommunityMaterial.Icon2.cmd_sort_variant)
                        .setMinValue(0)
                        .setMaxValue(100)
                        .setStep(5)
                        .setVisibleIf(this::isMaxLinesEnabled));

        items.add(
                new RangeNumberItem(this, "text_size")
                        .setTitle(R.string.editor_settings_font_height)
                        .setIcon(CommunityMaterial.Icon.cmd_format_size)
                        .setMinValue(1)
                        .setMaxValue(10000)
                        .setStep(20)
                        .setVisibleIf(this::isSizeFixed));

        items.add(
                new EnumListItem(this, "text_align")
                        .setTitle(R.string.editor_settings_font_align)
                        .setIcon(CommunityMaterial.Icon.cmd_format_align_center)
                        .setEnumClass(TextAlign.class));

        // Multi-select lets several TextFilter entries be chosen for this one key.
        items.add(
                new EnumListItem(this, "text_filter")
                        .setTitle(R.string.editor_settings_font_filter)
                        .setIcon(CommunityMaterial.Icon.cmd_filter)
                        .setEnumClass(TextFilter.class).setMultiSelect());

        // The shared helper handles the rotation settings; it receives this list and the three
        // text_rotate_ keys, and because it is called last those settings follow the filter item.
        addRotateItems(items, "text_rotate_mode", "text_rotate_offset", "text_rotate_radius");

        return items;
    }

}

/*
 * Builds the settings page for a text series. It has a series-mode list, formula and current text
 * fields, a count, a multi-select text filter and the shared rotate rows. The formula, current and
 * count rows appear only while "series_series" equals SeriesMode.CUSTOM. The mode list and the
 * filter are always shown. The rotate offset and radius rows follow their own rotate-mode key.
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
import org.lansaza.lib.editor.settings.items.TextItem;
import org.lansaza.lib.options.SeriesMode;
import org.lansaza.lib.options.TextFilter;

public class SeriesPrefFragment extends StaticRListPrefFragment {

    /**
     * All three predicates compare the stored mode with SeriesMode.CUSTOM by identity and ignore
     * their argument, so the three rows always share one visibility.
     */
    private boolean isFormulaVisible(BasePrefItem prefItem) {
        return this.getEnum(SeriesMode.class, "series_series") == SeriesMode.CUSTOM;
    }

    private boolean isCurrentVisible(BasePrefItem prefItem) {
        return this.getEnum(SeriesMode.class, "series_series") == SeriesMode.CUSTOM;
    }

    boolean isCountVisible(BasePrefItem prefItem) {
        return this.getEnum(SeriesMode.class, "series_series") == SeriesMode.CUSTOM;
    }

    @Nullable
    @Override
    protected String getSearchFilter() {
        return "series_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> prefItems = new ArrayList<>();

        prefItems.add(new EnumListItem(this, "series_series")
                .setTitle(StringRes.editor_settings_series_mode)
                .setIcon(CommunityMaterial.Icon.cmd_format_list_bulleted)
                .setEnumClass(SeriesMode.class));

        // The formula field declares "index" through addVariable with 1 as its second argument,
        // takes multi-line input and shows the formula tip as its hint.
        prefItems.add(new TextItem(this, "series_formula")
                .setTitle(StringRes.editor_settings_series_formula)
                .setIcon(CommunityMaterial.Icon2.cmd_select_all)
                .addVariable("index", 1)
                .setMultiline(true)
                .setHint(StringRes.editor_settings_series_formula_tip)
                .setVisibleIf(this::isFormulaVisible));

        prefItems.add(new TextItem(this, "series_current")
                .setTitle(StringRes.editor_settings_series_current)
                .setIcon(CommunityMaterial.Icon2.cmd_tab_unselected)
                .setHint(StringRes.editor_settings_series_current_tip)
                .setVisibleIf(this::isCurrentVisible));

        // The count has the same bounds as the progress page's count: 5 to 100, with 10 passed as
        // the step.
        prefItems.add(new RangeNumberItem(this, "series_count")
                .setTitle(StringRes.editor_settings_series_count)
                .setIcon(CommunityMaterial.Icon.cmd_ethernet)
                .setMinValue(5)
                .setMaxValue(100)
                .setStep(10)
                .setVisibleIf(this::isCountVisible));

        // The filter uses TextFilter entries and is set to multi-select. It has no visibility
        // predicate, so it shows in every series mode.
        prefItems.add(new EnumListItem(this, "series_filter")
                .setTitle(StringRes.editor_settings_font_filter)
                .setIcon(CommunityMaterial.Icon.cmd_filter)
                .setEnumClass(TextFilter.class)
                .setMultiSelect());

        // Adds the rotate rows under "series_" keys with the flip entries disabled.
        this.addRotateItems(prefItems, "series_rotate_mode", "series_rotate_offset", "series_rotate_radius");

        return prefItems;
    }
}

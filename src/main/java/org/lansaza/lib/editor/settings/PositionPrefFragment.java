/*
 * Builds the position settings for a module. Anchor and offset rows are added only when the module
 * supports gravity or offset, and the four padding rows are always added but hidden in some cases.
 * The list is computed from getRenderModule() when getItems runs, while the padding predicates are
 * checked against the current stored values. All keys share the "position_" prefix returned as the
 * search filter.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.options.AnchorMode;

/**
 * Settings Fragment referred to position/anchor/etc presets
 */
public class PositionPrefFragment extends StaticRListPrefFragment {

    /**
     * Padding is shown when there is no module or the module is not on the root. On the root it
     * stays visible only while the stored value is above 0: left padding 50 shows the row, while 0
     * hides it. The same rule is repeated for the right, top and bottom sides below.
     */
    private boolean isPaddingLeftEnabled(BasePrefItem item) {
        return getRenderModule() == null || !getRenderModule().onRoot() || getFloat("position_padding_left") > 0;
    }

    private boolean isPaddingRightEnabled(BasePrefItem item) {
        return getRenderModule() == null || !getRenderModule().onRoot() || getFloat("position_padding_right") > 0;
    }

    private boolean isPaddingTopEnabled(BasePrefItem item) {
        return getRenderModule() == null || !getRenderModule().onRoot() || getFloat("position_padding_top") > 0;
    }

    private boolean isPaddingBottomEnabled(BasePrefItem item) {
        return getRenderModule() == null || !getRenderModule().onRoot() || getFloat("position_padding_bottom") > 0;
    }

    @Override
    @Nullable
    public String getSearchFilter() {
        return "position_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> items = new ArrayList<>();

        // The null check comes first, so without a module neither anchor nor offset rows are
        // added.
        if (getRenderModule() != null && getRenderModule().hasGravity()) {
            items.add(new EnumListItem(this, "position_anchor")
                    .setTitle(AppResources.StringIds.editor_settings_anchor)
                    .setIcon(CommunityMaterial.Icon2.cmd_magnet)
                    .setEnumClass(AnchorMode.class));
        }
        // Both offset rows are added together and use RangeNumberItem defaults.
        if (getRenderModule() != null && getRenderModule().hasOffset()) {
            items.add(new RangeNumberItem(this, "position_offset_x")
                    .setTitle(AppResources.StringIds.editor_settings_offset_x)
                    .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical));

            items.add(new RangeNumberItem(this, "position_offset_y")
                    .setTitle(AppResources.StringIds.editor_settings_offset_y)
                    .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_horizontal));
        }
        // Each padding side ranges from 0 to 9999 in steps of 25.
        items.add(new RangeNumberItem(this, "position_padding_left")
                .setTitle(AppResources.StringIds.editor_settings_padding_left)
                .setIcon(CommunityMaterial.Icon.cmd_arrow_left)
                .setMinValue(0).setMaxValue(9999).setStep(25)
                .setVisibleIf(this::isPaddingLeftEnabled));

        items.add(new RangeNumberItem(this, "position_padding_right")
                .setTitle(AppResources.StringIds.editor_settings_padding_right)
                .setIcon(CommunityMaterial.Icon.cmd_arrow_right)
                .setMinValue(0).setMaxValue(9999).setStep(25)
                .setVisibleIf(this::isPaddingRightEnabled));

        items.add(new RangeNumberItem(this, "position_padding_top")
                .setTitle(AppResources.StringIds.editor_settings_padding_top)
                .setIcon(CommunityMaterial.Icon.cmd_arrow_up)
                .setMinValue(0).setMaxValue(9999).setStep(25)
                .setVisibleIf(this::isPaddingTopEnabled));

        items.add(new RangeNumberItem(this, "position_padding_bottom")
                .setTitle(AppResources.StringIds.editor_settings_padding_bottom)
                .setIcon(CommunityMaterial.Icon.cmd_arrow_down)
                .setMinValue(0).setMaxValue(9999).setStep(25)
                .setVisibleIf(this::isPaddingBottomEnabled));

        return items;
    }
}

/*
 * Builds the font icon settings list in a fixed order (icon set, icon string, size range, then
 * rotation entries) and limits search to keys starting with icon_.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.BasicItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.StringItem;

public class FontIconPrefFragment extends StaticRListPrefFragment {

    @Override
    protected List<BasePrefItem> getItems() {
        // A new list is made on each call, so changing one result never affects a later one.
        List<BasePrefItem> list = new ArrayList<>();

        list.add(new BasicItem(this, "icon_set")
                .setTitle(R.string.editor_settings_fonticon_set)
                .setIcon(CommunityMaterial.Icon.cmd_archive));

        // The string entry passes the icon_set key to setValue, naming the entry added just above.
        list.add(new StringItem(this, "icon_icon")
                .setTitle(R.string.editor_settings_fonticon_icon)
                .setIcon(CommunityMaterial.Icon.cmd_font_awesome)
                .setValue("icon_set"));

        // Sizes run from 1 to 10000, with 20 given as the step.
        list.add(new RangeNumberItem(this, "icon_size")
                .setTitle(R.string.editor_settings_fonticon_size)
                .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                .setMinValue(1).setMaxValue(10000).setStep(20));

        addRotateItems(list, "icon_rotate_mode",
                "icon_rotate_offset", "icon_rotate_radius");

        return list;
    }


    @Override
    @Nullable
    protected String getSearchFilter() {
        // Every key this class passes in starts with this prefix.
        return "icon_";
    }

}

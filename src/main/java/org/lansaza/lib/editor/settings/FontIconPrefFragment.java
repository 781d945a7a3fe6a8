package org.lansaza.lib.editor.settings;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.fields.BasePref;
import org.lansaza.lib.editor.settings.fields.BasicPref;
import org.lansaza.lib.editor.settings.fields.IntSliderSetting;
import org.lansaza.lib.editor.settings.fields.TextPref;

/**
 * Settings page for font icons. Items are listed in the order they are added here.
 */
public class FontIconPrefFragment extends StaticRListPrefFragment {

    @Override
    protected List<BasePref> getPreferences() {
        List<BasePref> list = new ArrayList<>();

        list.add(new BasicPref(this, "icon_set")
                .setTitleRes(Resources2.StringRes.editor_settings_fonticon_set)
                .setIcon(CommunityMaterial.Icon.cmd_archive));

        // This item is given the key of the icon set preference added just above.
        list.add(new TextPref(this, "icon_icon")
                .setTitleRes(Resources2.StringRes.editor_settings_fonticon_icon)
                .setIcon(CommunityMaterial.Icon.cmd_font_awesome)
                .setText("icon_set"));

        // Icon size runs from 1 to 10000 in steps of 20.
        list.add(new IntSliderSetting(this, "icon_size")
                .setTitleRes(Resources2.StringRes.editor_settings_fonticon_size)
                .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                .setMinValue(1).setMaxValue(10000).setStep(20));

        addRotatePrefs(list, "icon_rotate_mode",
                "icon_rotate_offset", "icon_rotate_radius");

        return list;
    }


    @Override
    @androidx.annotation.H
    protected String getSearchFilter() {
        // Every key on this page shares this prefix.
        return "icon_";
    }

}

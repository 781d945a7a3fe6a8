/*
 * Adds one lock-screen check setting to the inherited settings list, ordered by weight against the
 * existing debug dump entry.
 */
package org.lansaza.lib.settings;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.settings.preference.CheckSettingItem;
import org.lansaza.lib.settings.preference.SettingItem;

public class LockSettingsActivity extends SettingsActivity {

    @Override
    protected void addSettings() {
        // Must come first, so that the inherited settings exist before getSettingIndex searches
        // them below.
        super.addSettings();

        int index = getSettingIndex("settings_debug_dump");
        SettingItem wakeSetting = new CheckSettingItem("settings_no_wake_on_notification");
        wakeSetting.withIcon(CommunityMaterial.Icon.cmd_alarm_light);
        wakeSetting.withTitle(org.lansaza.lockscreen.R.string.settings_nowakeonnotification);
        wakeSetting.withSummary(org.lansaza.lockscreen.R.string.settings_nowakeonnotification_desc);
        // Place the entry just before the debug dump setting
        wakeSetting.withWeight(index - 1);
        addSetting(wakeSetting);
    }
}

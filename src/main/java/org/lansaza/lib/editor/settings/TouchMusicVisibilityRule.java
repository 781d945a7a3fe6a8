/*
 * Makes TouchPrefFragment.isMusicActionVisible usable wherever a SettingItemFilter is expected. On
 * each accept it calls the helper with the bound fragment and the item and returns the result
 * unchanged.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class TouchMusicVisibilityRule implements SettingItemFilter {
    public final TouchPrefFragment fragment;

    public TouchMusicVisibilityRule(TouchPrefFragment touchPrefFragment) {
        this.fragment = touchPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return TouchPrefFragment.isMusicActionVisible(this.fragment, basePrefItem);
    }
}

/*
 * Serves as a SettingItemFilter whose accept result is TouchPrefFragment.isIntentVisible for the
 * fragment given at construction and the item being tested. The rule holds no other state.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class TouchIntentVisibilityRule implements SettingItemFilter {
    public final TouchPrefFragment fragment;

    public TouchIntentVisibilityRule(TouchPrefFragment touchPrefFragment) {
        this.fragment = touchPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return TouchPrefFragment.isIntentVisible(this.fragment, basePrefItem);
    }
}

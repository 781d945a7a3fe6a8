/*
 * Wraps a TouchPrefFragment as a SettingItemFilter that accepts an item exactly when
 * TouchPrefFragment.U4 returns true for that fragment and item.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class TouchFilterU4 implements SettingItemFilter {
    public final TouchPrefFragment fragment;

    public TouchFilterU4(TouchPrefFragment touchPrefFragment) {
        this.fragment = touchPrefFragment;
    }

    @Override // org.lansaza.lib.editor.preference.SettingItemFilter
    public final boolean accept(BasePrefItem basePrefItem) {
        // The fragment captured at construction is passed explicitly because U4 is static.
        return TouchPrefFragment.U4(this.fragment, basePrefItem);
    }
}

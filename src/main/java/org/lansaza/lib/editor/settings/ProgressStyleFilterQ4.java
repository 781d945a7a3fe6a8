/*
 * Wraps a ProgressStylePrefFragment as a SettingItemFilter that accepts an item exactly when
 * ProgressStylePrefFragment.Q4 returns true for that fragment and item.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class ProgressStyleFilterQ4 implements SettingItemFilter {
    public final ProgressStylePrefFragment fragment;

    public ProgressStyleFilterQ4(ProgressStylePrefFragment progressStylePrefFragment) {
        this.fragment = progressStylePrefFragment;
    }

    @Override // org.lansaza.lib.editor.preference.SettingItemFilter
    public final boolean accept(BasePrefItem basePrefItem) {
        // The fragment captured at construction is passed explicitly because Q4 is static.
        return ProgressStylePrefFragment.Q4(this.fragment, basePrefItem);
    }
}

/*
 * Wraps an FxPrefFragment as a SettingItemFilter that accepts an item exactly when
 * FxPrefFragment.Q4 returns true for that fragment and item.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class FxFilterQ4 implements SettingItemFilter {
    public final FxPrefFragment fragment;

    public FxFilterQ4(FxPrefFragment fxPrefFragment) {
        this.fragment = fxPrefFragment;
    }

    @Override // org.lansaza.lib.editor.preference.SettingItemFilter
    public final boolean accept(BasePrefItem basePrefItem) {
        // The fragment is handed over as the first argument because Q4 is static.
        return FxPrefFragment.Q4(this.fragment, basePrefItem);
    }
}

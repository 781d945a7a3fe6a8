/*
 * Answers accept by calling the static FxPrefFragment.gradientCenterCondition with the stored
 * fragment and the item, so the filter result is that helper's result directly.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class FxEnabledRule implements SettingItemFilter {
    public final FxPrefFragment fragment;

    public FxEnabledRule(FxPrefFragment fxPrefFragment) {
        this.fragment = fxPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return FxPrefFragment.gradientCenterCondition(this.fragment, basePrefItem);
    }
}

/*
 * Accepts an item exactly when the static FxPrefFragment.gradientCenterEditableCondition does,
 * given this rule's fragment and that item. The rule adds no logic of its own.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class FxActiveRule implements SettingItemFilter {
    public final FxPrefFragment fragment;

    public FxActiveRule(FxPrefFragment fxPrefFragment) {
        this.fragment = fxPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return FxPrefFragment.gradientCenterEditableCondition(this.fragment, basePrefItem);
    }
}

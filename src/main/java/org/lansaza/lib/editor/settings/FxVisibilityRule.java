/*
 * One final field, set by the constructor, ties the filter to a fragment; accept returns that
 * fragment's isGradientOffsetVisible result for the item.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Adapts FxPrefFragment.isGradientOffsetVisible to SettingItemFilter, bound to one fragment.
 */
public final class FxVisibilityRule implements SettingItemFilter {
    public final FxPrefFragment fragment;

    public FxVisibilityRule(FxPrefFragment fxPrefFragment) {
        this.fragment = fxPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        // With no null check in the constructor, a null fragment throws NullPointerException here
        // on the first call.
        return this.fragment.isGradientOffsetVisible(basePrefItem);
    }
}

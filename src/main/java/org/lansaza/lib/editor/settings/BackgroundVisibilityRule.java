package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Adapts BackgroundPrefFragment.isSolidTypeForDisplay to SettingItemFilter for a single fragment
 * instance.
 */
public final class BackgroundVisibilityRule implements SettingItemFilter {
    public final BackgroundPrefFragment fragment;

    public BackgroundVisibilityRule(BackgroundPrefFragment backgroundPrefFragment) {
        this.fragment = backgroundPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return BackgroundPrefFragment.isSolidTypeForDisplay(this.fragment, basePrefItem);
    }
}

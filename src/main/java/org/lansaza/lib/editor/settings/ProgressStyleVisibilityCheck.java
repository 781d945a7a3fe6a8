package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Preference filter that answers by passing each preference to the fragment's isCountVisible check.
 */
public final class ProgressStyleVisibilityCheck implements SettingItemFilter {
    public final ProgressStylePrefFragment fragment;

    public ProgressStyleVisibilityCheck(ProgressStylePrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return this.fragment.isCountVisible(basePrefItem);
    }
}

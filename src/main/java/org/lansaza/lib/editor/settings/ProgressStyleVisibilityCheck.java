package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

/**
 * Preference filter that answers by passing each preference to the fragment's canShowCount check.
 */
public final class ProgressStyleVisibilityCheck implements SettingItemFilter {
    public final ProgressStylePrefFragment fragment;

    public ProgressStyleVisibilityCheck(ProgressStylePrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        return this.fragment.canShowCount(basePref);
    }
}

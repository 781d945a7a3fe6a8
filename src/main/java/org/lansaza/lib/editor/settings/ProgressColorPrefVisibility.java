package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

/**
 * Visibility filter that leaves each decision to ProgressColorPrefFragment.shouldShowMultiColor on
 * the fragment it was built with.
 */
public final  class ProgressColorPrefVisibility implements SettingItemFilter {
    public final ProgressColorPrefFragment fragment;

    public ProgressColorPrefVisibility(ProgressColorPrefFragment fragment) {
        this.fragment = fragment;
    }

    
    @Override
    public final boolean accepts(BasePref basePref) {
        return this.fragment.shouldShowMultiColor(basePref);
    }
}

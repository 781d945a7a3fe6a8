package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.PreferenceFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

/**
 * Visibility filter that leaves each decision to BackgroundPrefFragment.isFilterAmountVisible on
 * the fragment it holds.
 */
public final  class BackgroundPrefVisibility implements PreferenceFilter {
    public final BackgroundPrefFragment fragment;

    public BackgroundPrefVisibility(BackgroundPrefFragment fragment) {
        this.fragment = fragment;
    }

    
    @Override
    public final boolean accepts(BasePref basePref) {
        return this.fragment.isFilterAmountVisible(basePref);
    }
}

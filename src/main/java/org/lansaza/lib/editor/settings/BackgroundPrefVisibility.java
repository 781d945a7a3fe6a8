/*
 * Setting filter that hands each accepts decision to BackgroundPrefFragment.isFilterAmountVisible
 * on the fragment given at construction.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final  class BackgroundPrefVisibility implements SettingItemFilter {
    public final BackgroundPrefFragment fragment;

    public BackgroundPrefVisibility(BackgroundPrefFragment fragment) {
        this.fragment = fragment;
    }

    
    @Override
    public final boolean accepts(BasePref basePref) {
        // Asked anew on every call; this filter caches nothing.
        return this.fragment.isFilterAmountVisible(basePref);
    }
}

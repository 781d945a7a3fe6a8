package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Visibility filter that leaves each decision to ProgressColorPrefFragment.hasMultiColor2 on
 * the fragment it was built with.
 */
public final  class ProgressColorPrefVisibility implements SettingItemFilter {
    public final ProgressColorPrefFragment fragment;

    public ProgressColorPrefVisibility(ProgressColorPrefFragment fragment) {
        this.fragment = fragment;
    }

    
    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return this.fragment.hasMultiColor2(basePrefItem);
    }
}

package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

/**
 * Visibility filter that passes each preference to the fragment's canShowFgColor.
 */
public final class ProgressColorPredicate implements SettingItemFilter {
    public final ProgressColorPrefFragment fragment;

    public ProgressColorPredicate(ProgressColorPrefFragment progressColorPrefFragment) {
        this.fragment = progressColorPrefFragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        return this.fragment.canShowFgColor(basePref);
    }
}

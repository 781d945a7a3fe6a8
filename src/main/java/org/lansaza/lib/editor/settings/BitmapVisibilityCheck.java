package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

/**
 * Preference filter that answers by passing each preference to the fragment's isFilterColorEnabled
 * check.
 */
public final class BitmapVisibilityCheck implements SettingItemFilter {
    public final BitmapPrefFragment fragment;

    public BitmapVisibilityCheck(BitmapPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        return this.fragment.isFilterColorEnabled(basePref);
    }
}

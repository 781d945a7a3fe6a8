/*
 * Preference filter that hands each accept decision to the fragment's isFilterColorEnabled check.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class BitmapVisibilityCheck implements SettingItemFilter {
    public final BitmapPrefFragment fragment;

    public BitmapVisibilityCheck(BitmapPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        // Nothing is cached, so each call reflects the fragment's state at that moment.
        return this.fragment.isFilterColorEnabled(basePrefItem);
    }
}

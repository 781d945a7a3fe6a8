/*
 * Adapts a series preference fragment into a setting item filter: an item passes exactly when the
 * fragment's isCountVisible check returns true.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class SeriesVisibilityFilter implements SettingItemFilter {
    public final SeriesPrefFragment fragment;

    public SeriesVisibilityFilter(SeriesPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        // Nothing is cached, so each call sees the fragment's current state.
        return fragment.isCountVisible(basePrefItem);
    }
}

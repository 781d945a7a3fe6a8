/*
 * Stores the fragment once in a final field and, on each accept call, returns that fragment's
 * isCountVisible for the item without caching.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Adapts SeriesPrefFragment.isCountVisible to SettingItemFilter, bound to one fragment.
 */
public final class SeriesVisibilityRule implements SettingItemFilter {
    public final SeriesPrefFragment fragment;

    public SeriesVisibilityRule(SeriesPrefFragment seriesPrefFragment) {
        this.fragment = seriesPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        // The constructor does not catch a null fragment, so it throws NullPointerException here.
        return this.fragment.isCountVisible(basePrefItem);
    }
}

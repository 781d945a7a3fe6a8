/*
 * Wraps a SeriesPrefFragment as a SettingItemFilter that accepts an item exactly when
 * SeriesPrefFragment.L4 returns true for that fragment and item.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class SeriesFilterL4 implements SettingItemFilter {
    public final SeriesPrefFragment fragment;

    public SeriesFilterL4(SeriesPrefFragment seriesPrefFragment) {
        this.fragment = seriesPrefFragment;
    }

    @Override // org.lansaza.lib.editor.preference.SettingItemFilter
    public final boolean accept(BasePrefItem basePrefItem) {
        // The fragment captured at construction is passed explicitly because L4 is static.
        return SeriesPrefFragment.L4(this.fragment, basePrefItem);
    }
}

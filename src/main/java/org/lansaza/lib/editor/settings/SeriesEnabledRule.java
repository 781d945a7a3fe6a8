/*
 * Turns SeriesPrefFragment.isCustomSeriesEnabled into a SettingItemFilter. It stores one fragment
 * and passes it, along with the item, to that static helper on each accept call.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class SeriesEnabledRule implements SettingItemFilter {
    public final SeriesPrefFragment fragment;

    public SeriesEnabledRule(SeriesPrefFragment seriesPrefFragment) {
        this.fragment = seriesPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return SeriesPrefFragment.isCustomSeriesEnabled(this.fragment, basePrefItem);
    }
}

/*
 * Binds one SeriesStylePrefFragment and answers accept with its isSizeVisible for the item. A null
 * fragment from the constructor throws NullPointerException on the first accept.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class SeriesStyleActiveRule implements SettingItemFilter {
    public final SeriesStylePrefFragment fragment;

    public SeriesStyleActiveRule(SeriesStylePrefFragment seriesStylePrefFragment) {
        this.fragment = seriesStylePrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return this.fragment.isSizeVisible(basePrefItem);
    }
}

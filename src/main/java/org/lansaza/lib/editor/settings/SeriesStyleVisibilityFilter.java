/*
 * Wraps a SeriesStylePrefFragment as a SettingItemFilter, so each setting item is accepted exactly
 * when the fragment's isSizeEnabled check passes.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class SeriesStyleVisibilityFilter implements SettingItemFilter {
    public final SeriesStylePrefFragment fragment;

    public SeriesStyleVisibilityFilter(SeriesStylePrefFragment seriesStylePrefFragment) {
        this.fragment = seriesStylePrefFragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        // Nothing is cached here, so the answer follows the fragment's current state.
        return this.fragment.isSizeEnabled(basePref);
    }
}

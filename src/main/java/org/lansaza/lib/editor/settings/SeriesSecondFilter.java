/*
 * Wraps a SeriesPrefFragment so its second match check can be handed out as a SettingItemFilter.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class SeriesSecondFilter implements SettingItemFilter {
    /**
     * Fixed at construction, so every accepts call queries this same fragment.
     */
    public final SeriesPrefFragment fragment;

    public SeriesSecondFilter(SeriesPrefFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public final boolean accepts(BasePref preference) {
        return this.fragment.matchesSecondFilter(preference);
    }
}

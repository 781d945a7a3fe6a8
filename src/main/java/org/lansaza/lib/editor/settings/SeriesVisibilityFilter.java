package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.PreferenceFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

/**
 * Accepts a preference only when the fragment's isCountVisible check passes for it.
 */
public final class SeriesVisibilityFilter implements PreferenceFilter {
    public final SeriesPrefFragment fragment;

    public SeriesVisibilityFilter(SeriesPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        return fragment.isCountVisible(basePref);
    }
}

/*
 * Wraps a SeriesStylePrefFragment so its style match check can be handed out as a
 * SettingItemFilter.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class SeriesStyleFilter implements SettingItemFilter {
    public final SeriesStylePrefFragment fragment;

    public SeriesStyleFilter(SeriesStylePrefFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public final boolean accepts(BasePref preference) {
        // The answer is whatever the fragment returns for this preference, passed on unchanged.
        return this.fragment.matchesStyleFilter(preference);
    }
}

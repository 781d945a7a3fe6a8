/*
 * Wraps a ProgressStylePrefFragment as a SettingItemFilter, so that its filterStylePref check can
 * be passed anywhere a filter object is expected.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class ProgressStyleFilter implements SettingItemFilter {
    public final ProgressStylePrefFragment fragment;

    public ProgressStyleFilter(final ProgressStylePrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(final BasePref basePref) {
        // Holds no logic of its own; each answer comes straight from the fragment.
        return this.fragment.filterStylePref(basePref);
    }
}

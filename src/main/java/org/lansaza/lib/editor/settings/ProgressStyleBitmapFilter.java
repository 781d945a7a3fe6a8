/*
 * Wraps a ProgressStylePrefFragment as a SettingItemFilter, so that its filterBitmapPref check can
 * be passed anywhere a filter object is expected.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class ProgressStyleBitmapFilter implements SettingItemFilter {
    public final ProgressStylePrefFragment fragment;

    public ProgressStyleBitmapFilter(final ProgressStylePrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(final BasePref basePref) {
        // Holds no logic of its own; each answer comes straight from the fragment given at
        // construction.
        return this.fragment.filterBitmapPref(basePref);
    }
}

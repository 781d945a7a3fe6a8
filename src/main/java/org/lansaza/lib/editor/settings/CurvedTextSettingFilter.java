/*
 * Wraps a CurvedTextPrefFragment as a SettingItemFilter, so that its filterSettingPref check can
 * be passed anywhere a filter object is expected.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class CurvedTextSettingFilter implements SettingItemFilter {
    public final CurvedTextPrefFragment fragment;

    public CurvedTextSettingFilter(final CurvedTextPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(final BasePref basePref) {
        // Holds no logic of its own; each answer comes straight from the fragment.
        return this.fragment.filterSettingPref(basePref);
    }
}

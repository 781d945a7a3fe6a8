/*
 * Adapts StaticRListPrefFragment to SettingItemFilter, answering each accepts query with
 * isRotateOffsetActive for a preference key fixed at construction.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class KeyedPrefVisibilityFilter implements SettingItemFilter {
    public final StaticRListPrefFragment fragment;
    /**
     * Passed unchanged as the first argument on every call, so instances sharing one fragment
     * differ only by this key.
     */
    public final String prefKey;

    public KeyedPrefVisibilityFilter(StaticRListPrefFragment staticRListPrefFragment, String str) {
        this.fragment = staticRListPrefFragment;
        this.prefKey = str;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        return this.fragment.isRotateOffsetActive(this.prefKey, basePref);
    }
}

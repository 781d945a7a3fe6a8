/*
 * Wraps a FxPrefFragment as a SettingItemFilter whose decision is the fragment's
 * isShadowUnmaskedShown result for each item.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class FxOptionFilter implements SettingItemFilter {
    /**
     * Held, not checked: a null fragment fails only when accepts first runs.
     */
    public final FxPrefFragment fragment;

    public FxOptionFilter(FxPrefFragment fxPrefFragment) {
        this.fragment = fxPrefFragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        return this.fragment.isShadowUnmaskedShown(basePref);
    }
}

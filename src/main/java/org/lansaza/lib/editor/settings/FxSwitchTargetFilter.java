/*
 * Adapts FxPrefFragment to SettingItemFilter: each accepts query is answered by the fragment's
 * isShadowEnabledShown for the same setting.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class FxSwitchTargetFilter implements SettingItemFilter {
    /**
     * No result is cached, so each call reflects the fragment's state at query time.
     */
    public final FxPrefFragment fragment;

    public FxSwitchTargetFilter(FxPrefFragment fxPrefFragment) {
        this.fragment = fxPrefFragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        return this.fragment.isShadowEnabledShown(basePref);
    }
}

/*
 * Lets an FxPrefFragment decide which preferences pass this SettingItemFilter by handing each
 * check to that fragment.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class FxPrefFilter implements SettingItemFilter {
    public final FxPrefFragment fragment;

    public FxPrefFilter(FxPrefFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final boolean accepts(BasePref p) {
        // The answer comes from the fragment at call time; nothing is cached here.
        return fragment.hasFilterAmountShown(p);
    }
}

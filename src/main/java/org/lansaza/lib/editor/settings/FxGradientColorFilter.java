/*
 * Wraps a FxPrefFragment as a SettingItemFilter, so each setting item is judged by the fragment's
 * hasGradientColorShown test.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class FxGradientColorFilter implements SettingItemFilter {
    public final FxPrefFragment fragment;

    public FxGradientColorFilter(FxPrefFragment fxPrefFragment) {
        this.fragment = fxPrefFragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        // Nothing is cached, so each call reflects the fragment's state at that moment.
        return this.fragment.hasGradientColorShown(basePref);
    }
}

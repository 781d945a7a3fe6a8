/*
 * Wraps an FxPrefFragment so its third match check can be handed out as a SettingItemFilter.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class FxThirdFilter implements SettingItemFilter {
    public final FxPrefFragment fragment;

    public FxThirdFilter(FxPrefFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public final boolean accepts(BasePref preference) {
        // The answer is whatever the fragment returns for this preference, passed on unchanged.
        return this.fragment.matchesThirdFilter(preference);
    }
}

/*
 * Wraps an FxPrefFragment so its first match check can be handed out as a SettingItemFilter.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class FxFirstFilter implements SettingItemFilter {
    public final FxPrefFragment fragment;

    public FxFirstFilter(FxPrefFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public final boolean accepts(BasePref preference) {
        // Each call asks the fragment afresh, and no result is cached here.
        return this.fragment.matchesFirstFilter(preference);
    }
}

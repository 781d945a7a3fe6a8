package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

/**
 * Accepts a preference exactly when the progress fragment's canShowCustomLevel returns true.
 */
public final class ProgressModeRule implements SettingItemFilter {
    public final ProgressPrefFragment fragment;

    public ProgressModeRule(ProgressPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(BasePref t) {
        return this.fragment.canShowCustomLevel(t);
    }
}

/*
 * Passes each setting entry to the progress fragment's canShowCustomMode and accepts it exactly
 * when that returns true.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class ProgressVisibilityRule implements SettingItemFilter {
    /**
     * Final, so a rule stays bound to one fragment.
     */
    public final ProgressPrefFragment fragment;

    public ProgressVisibilityRule(ProgressPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(BasePref t) {
        return this.fragment.canShowCustomMode(t);
    }
}

package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Accepts a preference exactly when the progress fragment's isLevelCustom returns true.
 */
public final class ProgressModeRule implements SettingItemFilter {
    public final ProgressPrefFragment fragment;

    public ProgressModeRule(ProgressPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accept(BasePrefItem t) {
        return this.fragment.isLevelCustom(t);
    }
}

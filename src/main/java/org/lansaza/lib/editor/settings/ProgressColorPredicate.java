/*
 * Lets the progress-color fragment decide which preference items this SettingItemFilter admits,
 * keeping no state beyond the fragment reference.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Visibility filter that passes each preference to the fragment's hasFgColor.
 */
public final class ProgressColorPredicate implements SettingItemFilter {
    public final ProgressColorPrefFragment fragment;

    public ProgressColorPredicate(ProgressColorPrefFragment progressColorPrefFragment) {
        this.fragment = progressColorPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        // Acceptance is whatever hasFgColor returns for this item at call time, and this class
        // caches no answer.
        return this.fragment.hasFgColor(basePrefItem);
    }
}

/*
 * Each accept call reads the fragment field, calls its isBlurVisible on the item and returns the
 * answer unchanged.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Adapts BackgroundPrefFragment.isBlurVisible to SettingItemFilter for a single fragment
 * instance.
 */
public final class BackgroundActiveRule implements SettingItemFilter {
    public final BackgroundPrefFragment fragment;

    public BackgroundActiveRule(BackgroundPrefFragment backgroundPrefFragment) {
        this.fragment = backgroundPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        // The constructor does not reject a null fragment; it surfaces here as a
        // NullPointerException on the first accept call.
        return this.fragment.isBlurVisible(basePrefItem);
    }
}

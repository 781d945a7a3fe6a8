/*
 * Holds one fragment and forwards each item given to accept to that fragment's isBitmapVisible, so
 * the filter answers exactly as the fragment does at call time.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Adapts BackgroundPrefFragment.isBitmapVisible to SettingItemFilter for a single fragment
 * instance.
 */
public final class BackgroundEnabledRule implements SettingItemFilter {
    public final BackgroundPrefFragment fragment;

    public BackgroundEnabledRule(BackgroundPrefFragment backgroundPrefFragment) {
        this.fragment = backgroundPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        // The constructor does not check for null, so a missing fragment throws
        // NullPointerException here, not at construction.
        return this.fragment.isBitmapVisible(basePrefItem);
    }
}

/*
 * Forwards accept to isColorVisible on the fragment fixed at construction; the field is final, so
 * one rule instance never switches fragments.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Adapts BackgroundPrefFragment.isColorVisible to SettingItemFilter for a single fragment
 * instance.
 */
public final class BackgroundVisibilityRule implements SettingItemFilter {
    public final BackgroundPrefFragment fragment;

    public BackgroundVisibilityRule(BackgroundPrefFragment backgroundPrefFragment) {
        this.fragment = backgroundPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        // Passes the item through as given; a null fragment throws NullPointerException here
        // rather than in the constructor.
        return this.fragment.isColorVisible(basePrefItem);
    }
}

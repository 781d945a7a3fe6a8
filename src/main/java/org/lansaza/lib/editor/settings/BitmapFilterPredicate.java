/*
 * Wraps the background fragment so that its bitmap-filter visibility check can act as a
 * SettingItemFilter.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class BitmapFilterPredicate implements SettingItemFilter {
    public final BackgroundPrefFragment fragment;

    public BitmapFilterPredicate(BackgroundPrefFragment backgroundPrefFragment) {
        this.fragment = backgroundPrefFragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        // The fragment makes the decision, so the result follows its state at each call.
        return this.fragment.isBitmapFilterVisible(basePref);
    }
}

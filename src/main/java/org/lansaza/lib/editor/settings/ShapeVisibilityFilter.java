/*
 * Wraps a ShapePrefFragment as a SettingItemFilter whose decision for each setting item is the
 * fragment's isCornersEnabled result.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class ShapeVisibilityFilter implements SettingItemFilter {
    public final ShapePrefFragment fragment;

    public ShapeVisibilityFilter(ShapePrefFragment shapePrefFragment) {
        this.fragment = shapePrefFragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        // Nothing is cached, so each call reflects the fragment's current state.
        return this.fragment.isCornersEnabled(basePref);
    }
}

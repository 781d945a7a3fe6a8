/*
 * Wraps a ShapePrefFragment as a SettingItemFilter, delegating every accept decision to the
 * fragment's canShowShapes check.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class ShapeEnabledFilter implements SettingItemFilter {
    public final ShapePrefFragment fragment;

    public ShapeEnabledFilter(ShapePrefFragment shapePrefFragment) {
        this.fragment = shapePrefFragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        // No state of its own, so results change only as the fragment's do.
        return this.fragment.canShowShapes(basePref);
    }
}

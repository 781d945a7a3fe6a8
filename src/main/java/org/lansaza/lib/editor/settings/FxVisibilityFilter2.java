/*
 * Adapts a preference fragment into a setting item filter: an item passes exactly when the
 * fragment's isUniqueBitmapShown check returns true.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class FxVisibilityFilter2 implements SettingItemFilter {
    public final FxPrefFragment fragment;

    public FxVisibilityFilter2(FxPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        // Nothing is cached, so each call asks the fragment again.
        return fragment.isUniqueBitmapShown(basePref);
    }
}

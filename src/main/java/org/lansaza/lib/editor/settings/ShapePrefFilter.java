/*
 * Lets a ShapePrefFragment decide which preferences pass this SettingItemFilter by handing each
 * check to its isAngleEnabled method.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class ShapePrefFilter implements SettingItemFilter {
    public final ShapePrefFragment fragment;

    public ShapePrefFilter(ShapePrefFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final boolean accepts(BasePref p) {
        // The result follows the fragment's state when called, since this filter keeps no copy.
        return fragment.isAngleEnabled(p);
    }
}

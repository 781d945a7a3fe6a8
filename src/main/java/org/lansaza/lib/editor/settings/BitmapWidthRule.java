/*
 * Passes each setting entry to the bitmap fragment's isWidthScaleEnabled and accepts it exactly
 * when that returns true.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

public final class BitmapWidthRule implements SettingItemFilter {
    /**
     * Final, so a rule stays bound to one fragment.
     */
    public final BitmapPrefFragment fragment;

    public BitmapWidthRule(BitmapPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(BasePref t) {
        return this.fragment.isWidthScaleEnabled(t);
    }
}

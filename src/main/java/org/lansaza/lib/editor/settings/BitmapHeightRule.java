package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.PreferenceFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

/**
 * Accepts a preference only while the bitmap scale mode uses an explicit height.
 */
public final class BitmapHeightRule implements PreferenceFilter {
    public final BitmapPrefFragment fragment;

    public BitmapHeightRule(BitmapPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accepts(BasePref t) {
        return this.fragment.isHeightScaleEnabled(t);
    }
}

package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.fields.BasePref;

/**
 * Accepts a preference only while the stored FontSize is SINGLE_FONT_HEIGHT or FIXED_WIDTH.
 */
public final class TextSizeListener implements SettingItemFilter {
    public final TextPrefFragment fragment;

    public TextSizeListener(TextPrefFragment textPrefFragment) {
        this.fragment = textPrefFragment;
    }

    @Override
    public final boolean accepts(BasePref basePref) {
        return this.fragment.isFixedSizePrefVisible(basePref);
    }
}

/*
 * Adapts TextPrefFragment to SettingItemFilter: each accept query on a BasePrefItem is answered by
 * the fragment's isSizeFixed.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class TextSizeListener implements SettingItemFilter {
    /**
     * No result is cached, so each call reflects the fragment's state at query time.
     */
    public final TextPrefFragment fragment;

    public TextSizeListener(TextPrefFragment textPrefFragment) {
        this.fragment = textPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return this.fragment.isSizeFixed(basePrefItem);
    }
}

/*
 * Wraps a LayerPrefFragment as a SettingItemFilter that accepts an item exactly when
 * LayerPrefFragment.M4 returns true for that fragment and item.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class LayerFilterM4 implements SettingItemFilter {
    public final LayerPrefFragment fragment;

    public LayerFilterM4(LayerPrefFragment layerPrefFragment) {
        this.fragment = layerPrefFragment;
    }

    @Override // org.lansaza.lib.editor.preference.SettingItemFilter
    public final boolean accept(BasePrefItem basePrefItem) {
        // The fragment is handed over as the first argument because M4 is static.
        return LayerPrefFragment.M4(this.fragment, basePrefItem);
    }
}

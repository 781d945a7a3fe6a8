/*
 * Passes the stored fragment and each tested item to the static TouchPrefFragment.isLinkVisible
 * and returns its answer as the filter's accept result. The rule adds no checks of its own.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class TouchLinkVisibilityRule implements SettingItemFilter {
    public final TouchPrefFragment fragment;

    public TouchLinkVisibilityRule(TouchPrefFragment touchPrefFragment) {
        this.fragment = touchPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return TouchPrefFragment.isLinkVisible(this.fragment, basePrefItem);
    }
}

/*
 * For each item passed to accept, returns whatever isIconExpressionCustom on the stored fragment
 * reports.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

/**
 * Adapts NotifyPrefFragment.isIconExpressionCustom to SettingItemFilter, bound to one fragment.
 */
public final class NotifyVisibilityRule implements SettingItemFilter {
    public final NotifyPrefFragment fragment;

    public NotifyVisibilityRule(NotifyPrefFragment notifyPrefFragment) {
        this.fragment = notifyPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        // The constructor accepts null without complaint, so a null fragment fails here with
        // NullPointerException.
        return this.fragment.isIconExpressionCustom(basePrefItem);
    }
}

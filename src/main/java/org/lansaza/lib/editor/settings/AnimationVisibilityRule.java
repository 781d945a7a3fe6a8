/*
 * Routes SettingItemFilter.accept to the static AnimationPrefFragment.isTriggerVisible, handing it
 * the stored fragment and the item. Nothing is cached, so each accept call asks the helper anew.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class AnimationVisibilityRule implements SettingItemFilter {
    public final AnimationPrefFragment fragment;

    public AnimationVisibilityRule(AnimationPrefFragment animationPrefFragment) {
        this.fragment = animationPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return AnimationPrefFragment.isTriggerVisible(this.fragment, basePrefItem);
    }
}

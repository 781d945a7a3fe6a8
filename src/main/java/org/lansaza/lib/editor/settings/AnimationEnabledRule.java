/*
 * Lets code that takes a SettingItemFilter ask AnimationPrefFragment.isTimeBasedVisible whether an
 * item is accepted. The fragment given at construction is passed along as the helper's first
 * argument.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class AnimationEnabledRule implements SettingItemFilter {
    public final AnimationPrefFragment fragment;

    public AnimationEnabledRule(AnimationPrefFragment animationPrefFragment) {
        this.fragment = animationPrefFragment;
    }

    @Override
    public final boolean accept(BasePrefItem basePrefItem) {
        return AnimationPrefFragment.isTimeBasedVisible(this.fragment, basePrefItem);
    }
}

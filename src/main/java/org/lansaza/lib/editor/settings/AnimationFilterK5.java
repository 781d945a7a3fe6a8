/*
 * Wraps an AnimationPrefFragment as a SettingItemFilter whose accept answer is whatever
 * AnimationPrefFragment.k5 returns for that fragment and the given item.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.items.BasePrefItem;

public final class AnimationFilterK5 implements SettingItemFilter {
    public final AnimationPrefFragment fragment;

    public AnimationFilterK5(AnimationPrefFragment animationPrefFragment) {
        this.fragment = animationPrefFragment;
    }

    @Override // org.lansaza.lib.editor.preference.SettingItemFilter
    public final boolean accept(BasePrefItem basePrefItem) {
        // The called method is static, so the fragment held since construction is passed in
        // explicitly.
        return AnimationPrefFragment.k5(this.fragment, basePrefItem);
    }
}

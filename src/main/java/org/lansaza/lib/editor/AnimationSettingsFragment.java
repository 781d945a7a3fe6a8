/*
 * Settings screen for one animation of the current render module. Its pager holds a single tab,
 * and that tab's page is a preference fragment. The fragment is built from the module id, the
 * animation index read from this fragment's own arguments, and an empty preference key.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.AnimationPrefFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;

/**
 * Settings fragment for setting ModuleAnimations
 */
public class AnimationSettingsFragment extends BaseSettingsFragment {

    private static final String logTag = KLog.makeLogTag(AnimationSettingsFragment.class);

    protected int getAnimationIndex() {
        // Requires arguments to have been set. If the key is absent, Bundle returns 0, so the
        // first animation is edited.
        return getArguments().getInt("org.lansaza.args.editor.ANIMATION_INDEX");
    }


    @Override
    protected PagerAdapter getAdapter() {
        // The module id is captured once, when the pager is first given an adapter.
        return new AnimationPagerAdapter(getChildFragmentManager(), getRenderModule().getId());
    }

    private class AnimationPagerAdapter extends FragmentStatePagerAdapter {

        final String moduleId;

        public AnimationPagerAdapter(FragmentManager fm, String moduleId) {
            super(fm);
            this.moduleId = moduleId;
        }

        @Override
        public int getCount() {
            // There is exactly one page, so getPageTitle and getItem ignore position.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getEditorActivity().getString(R.string.editor_common_animate);
        }

        @Override
        public Fragment getItem(int position) {
            BasePrefFragment fragment = null;
            try {
                // If reflection fails, the error is logged and null is returned to the pager.
                fragment = AnimationPrefFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putString("org.lansaza.args.editor.MODULE_ID", moduleId);
                args.putInt("org.lansaza.args.editor.ANIMATION_INDEX", getAnimationIndex());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.setArguments(args);
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                KLog.e(logTag, "Unable to create Animation Fragment", e);
            }
            return fragment;
        }
    }
}

/*
 * Editor tab host that shows animation settings as a single-page pager. The adapter captures the
 * render module's id when it is created. On each page request it builds an AnimationPrefFragment
 * whose arguments carry that module id, the animation index read from this fragment's own
 * arguments, and an empty preference key.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.AnimationPrefFragment;

public class AnimationPagerEditor extends EditorTabsFragment {

    private static final String LOG_TAG = KLog.makeTag(AnimationPagerEditor.class);


    static String logTag() {
        return LOG_TAG;
    }

    protected int getAnimationIndex() {
        // Arguments must already be set, since requireArguments throws when they are missing; a
        // missing index key reads as 0.
        return requireArguments().getInt("org.lansaza.args.editor.ANIMATION_INDEX");
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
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
            // There is exactly one page, so the title and item methods ignore position.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return requireContext().getString(R.string.editor_common_animate);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                AnimationPrefFragment frag =
                        (AnimationPrefFragment) AnimationPrefFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putString("org.lansaza.args.editor.MODULE_ID", moduleId);
                args.putInt("org.lansaza.args.editor.ANIMATION_INDEX", getAnimationIndex());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                frag.setArguments(args);
                return frag;
            } catch (java.lang.InstantiationException | IllegalAccessException ex) {
                KLog.error(logTag(), "Unable to create Animation Fragment", ex);
                return null;
            }
        }
    }
}

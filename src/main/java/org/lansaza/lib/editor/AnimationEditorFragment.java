/*
 * Shows an editor with a single tab whose page is an AnimationPrefFragment for the current module.
 * The base class calls createPagerAdapter only when the pager has no adapter yet. The adapter it
 * returns reports one page, titled with the animate string. It builds that page with a bundle
 * holding the module id, this fragment's animation index and an empty pref key.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.settings.AnimationPrefFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.AppResources;

public class AnimationEditorFragment extends BaseEditorFragment2 {

    private static final String LOG_TAG = KLog.tagFor(AnimationEditorFragment.class);

    static String getLogTag() {
        return AnimationEditorFragment.LOG_TAG;
    }

    /**
     * The page bundle built in v carries this value under the same key, so the page receives this
     * fragment's animation index.
     */
    protected int getAnimationIndex() {
        return  Y().getInt("org.lansaza.args.editor.ANIMATION_INDEX");
    }

    @Override
    protected androidx.viewpager.widget.PagerAdapter createPagerAdapter() {
        return new AnimationEditorFragment.AnimationPagerAdapter(Z(), getModule().getId());
    }

    private class AnimationPagerAdapter extends androidx.fragment.app.r0_2 {

        final String moduleId;

        public AnimationPagerAdapter(FragmentManager fragmentManager, String str) {
            super(fragmentManager);
            moduleId = str;
        }

        /**
         * A count of 1 means the pager shows exactly one tab.
         */
        @Override
        public int e() {
            return 1;
        }

        /**
         * Every position gets the same title, which is valid because there is only one page.
         */
        @Override
        public CharSequence g(int i) {
            return getEditorActivity().getString(AppResources.StringIds.editor_common_animate);
        }

        /**
         * Uses reflection, which needs AnimationPrefFragment to have an accessible no-argument
         * constructor; if instantiation fails, the error is logged and null is returned instead of
         * a page.
         */
        @Override
        public Fragment v(int i) {
            BasePrefFragment prefFragment;
            try {
                prefFragment = AnimationPrefFragment.class.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("org.lansaza.args.editor.MODULE_ID", moduleId);
                bundle.putInt("org.lansaza.args.editor.ANIMATION_INDEX", getAnimationIndex());
                bundle.putString("org.lansaza.args.editor.PREF_KEY", "");
                prefFragment.I2(bundle);
                return prefFragment;
            } catch (InstantiationException|IllegalAccessException e) {
                KLog.error(AnimationEditorFragment.getLogTag(), "Unable to create Animation Fragment", e);
                return null;
            }
        }
    }
}

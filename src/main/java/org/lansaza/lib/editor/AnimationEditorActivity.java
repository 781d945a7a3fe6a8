/*
 * Provides an editor tab fragment whose pager holds exactly one page: an animation settings
 * fragment for the current module. The page is built by the inner adapter, which copies the module
 * id, the animation index from getAnimationIndex and a preference key into a new Bundle for that
 * fragment.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.y_2;
import androidx.viewpager.widget.a_2;

import org.lansaza.lib.AppResources.StringIds;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.settings.AnimationPrefFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;

public class AnimationEditorActivity extends EditorTabsFragment {

    private static final String TAG = KLog.tagOf(AnimationEditorActivity.class);

    @Override
    protected a_2 createPagerAdapter() {
        // The module id is read once here and kept by the adapter, which passes it to the page it
        // builds.
        return new AnimationPagerAdapter(a0(), getModule().getId());
    }

    protected int getAnimationIndex() {
        // The same key is written into the page's bundle in v, so the settings page works on the
        // index this fragment was opened with.
        return Z().getInt("org.lansaza.args.editor.ANIMATION_INDEX");
    }

    /**
     * The count is fixed at one page, so the title and fragment methods below never need to look
     * at position.
     */
    private class AnimationPagerAdapter extends y_2 {

        final String moduleId;

        public AnimationPagerAdapter(FragmentManager fm, String moduleId) {
            super(fm);
            this.moduleId = moduleId;
        }

        @Override
        public int e() {
            return 1;
        }

        @Override
        public CharSequence g(int position) {
            // Gives the same title for any position.
            return getEditorActivity().getString(StringIds.editor_common_animate);
        }

        @Override
        public Fragment v(int position) {
            BasePrefFragment fragment = null;
            try {
                // Uses reflective creation through the no-argument constructor, whose checked
                // exceptions are caught below; if one is thrown, the error is logged and null is
                // returned.
                fragment = AnimationPrefFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putString("org.lansaza.args.editor.MODULE_ID", moduleId);
                args.putInt("org.lansaza.args.editor.ANIMATION_INDEX", getAnimationIndex());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.J2(args);
            } catch (InstantiationException | IllegalAccessException e) {
                KLog.errorThrowable(TAG, "Unable to create Animation Fragment", e);
            }
            return fragment;
        }
    }

}

/*
 * A tabs fragment with a single touch-settings page. Its adapter builds a TouchPrefFragment
 * reflectively and passes it the render module's id, the event index from this fragment's
 * arguments and an empty preference key.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.editor.settings.TouchPrefFragment;

public class TouchPrefPagerActivity extends EditorTabsFragment {

    private static final String TAG = KLog.tagFor(TouchPrefPagerActivity.class);

    static String getLogTag() {
        return TAG;
    }

    protected int getEventIndex() {
        // Bundle.getInt returns 0 when the key is missing, so an absent index reads as event 0.
        return requireArguments().getInt("org.lansaza.args.editor.EVENT_INDEX");
    }

    @Override
    protected androidx.viewpager.widget.PagerAdapter createPagerAdapter() {
        // The module id is read once, when the adapter is created, and reused for the page's
        // arguments.
        return new TouchPagerAdapter(getChildFragmentManager(), getRenderModule().getId());
    }

    private class TouchPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        final String moduleId;

        public TouchPagerAdapter(FragmentManager fm, String moduleId) {
            super(fm);
            this.moduleId = moduleId;
        }

        @Override
        public int getCount() {
            // Only one page exists, so position is never used.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TouchPrefPagerActivity.this.requireContext().getString(AppResources.StringRes.editor_common_touch);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Needs a public no-argument constructor; on failure the error is logged and null
                // is returned.
                BasePrefFragment fragment = TouchPrefFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putString("org.lansaza.args.editor.MODULE_ID", moduleId);
                args.putInt("org.lansaza.args.editor.EVENT_INDEX", getEventIndex());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.setArguments(args);
                return fragment;
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                KLog.error(getLogTag(), "Unable to create Animation Fragment", e);
            }
            return null;
        }
    }
}

/*
 * Settings screen for one event of a module, shown as a single-page pager. The page is a
 * TouchPrefFragment built by reflection. It receives the module id captured when the adapter is
 * created, the event index read from this fragment's own arguments, and an empty pref key.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.editor.settings.TouchPrefFragment;

public class EventSettingsFragment extends BaseSettingsFragment {

    private static final String LOG_TAG = KLog.makeLogTag(EventSettingsFragment.class);

    @Override
    protected PagerAdapter getAdapter() {
        return new EventPagerAdapter(getChildFragmentManager(), getRenderModule().getId());
    }

    protected int getEventIndex() {
        return getArguments().getInt("org.lansaza.args.editor.EVENT_INDEX");
    }

    private class EventPagerAdapter extends FragmentStatePagerAdapter {

        final String moduleId;

        public EventPagerAdapter(FragmentManager fm, String moduleId) {
            super(fm);
            this.moduleId = moduleId;
        }

        @Override
        public int getCount() {
            // Exactly one page, so the title and item methods ignore position.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getEditorActivity().getString(R.string.editor_common_touch);
        }

        @Override
        public Fragment getItem(int position) {
            BasePrefFragment fragment = null;
            try {
                // A creation failure is only logged, and getItem then hands null to the pager.
                fragment = (BasePrefFragment)TouchPrefFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putString("org.lansaza.args.editor.MODULE_ID", moduleId);
                // Forwards the index this fragment received, so the child edits the same event.
                args.putInt("org.lansaza.args.editor.EVENT_INDEX", getEventIndex());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.setArguments(args);
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                KLog.e(LOG_TAG, "Unable to create Animation Fragment", e);
            }
            return fragment;
        }
    }

}

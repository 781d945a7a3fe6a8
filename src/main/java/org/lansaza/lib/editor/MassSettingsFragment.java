/*
 * Settings screen for editing several modules at once, shown as a one-page pager holding a
 * MassEditFragment. The child gets the same MODULE_IDS array this fragment was given, read afresh
 * each time the page is created, plus an empty pref key.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.MassEditFragment;

public class MassSettingsFragment extends BaseSettingsFragment {

    private static final String LOG_TAG = KLog.makeLogTag(MassSettingsFragment.class);

    @Override
    protected PagerAdapter getAdapter() {
        return new MassEditFragmentAdapter(getChildFragmentManager(), getRenderModule().getId());
    }

    protected String[] getModuleIds() {
        return getArguments().getStringArray("org.lansaza.args.editor.MODULE_IDS");
    }

    private class MassEditFragmentAdapter extends FragmentStatePagerAdapter {

        final String moduleId;

        public MassEditFragmentAdapter(FragmentManager fm, String moduleId) {
            super(fm);
            this.moduleId = moduleId;
        }

        @Override
        public int getCount() {
            // Single page, so getPageTitle and getItem ignore position.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getEditorActivity().getString(R.string.editor_common_mass_edit);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            try {
                // If reflective creation fails, the error is logged and null is returned to the
                // pager.
                fragment = (BaseFragment)MassEditFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putStringArray("org.lansaza.args.editor.MODULE_IDS", getModuleIds());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.setArguments(args);
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                KLog.e(LOG_TAG, "Unable to create Animation Fragment", e);
            }
            return fragment;
        }
    }

}

/*
 * A tabs fragment with a single mass-edit page. Its adapter builds a MassEditFragment reflectively
 * and passes it the module ids array from this fragment's own arguments, plus an empty preference
 * key.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.settings.MassEditFragment;

public class MassEditPagerActivity extends EditorTabsFragment {

    private static final String TAG = KLog.tagFor(MassEditPagerActivity.class);

    static String getLogTag() {
        return TAG;
    }

    protected String[] getModuleIds() {
        // requireArguments throws if no arguments were set, and the returned array is null if the
        // key is absent.
        return requireArguments().getStringArray("org.lansaza.args.editor.MODULE_IDS");
    }

    @Override
    protected androidx.viewpager.widget.PagerAdapter createPagerAdapter() {
        return new MassEditPagerAdapter(getChildFragmentManager(), getRenderModule().getId());
    }

    private class MassEditPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        final String moduleId;

        public MassEditPagerAdapter(FragmentManager fm, String moduleId) {
            super(fm);
            this.moduleId = moduleId;
        }

        @Override
        public int getCount() {
            // There is exactly one page, so position is ignored by the title and item methods.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MassEditPagerActivity.this.requireContext().getString(AppResources.StringRes.editor_common_mass_edit);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Reflective creation needs a public no-argument constructor; if it fails, the
                // error is logged and null is returned as the page.
                EditorFragment fragment = MassEditFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putStringArray("org.lansaza.args.editor.MODULE_IDS", getModuleIds());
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

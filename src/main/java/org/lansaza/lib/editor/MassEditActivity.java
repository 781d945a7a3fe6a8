/*
 * Supplies the tab host with an adapter that builds one MassEditFragment labelled with the
 * mass-edit string. The module id array this screen received is copied into the fragment's
 * arguments under the same key, so the fragment sees the same modules. The fragment is created
 * reflectively, and a creation failure is logged and yields null instead of a fragment.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import org.lansaza.lib.KLog;
import org.lansaza.lib.Resources2;
import org.lansaza.lib.editor.settings.MassEditFragment;

public class MassEditActivity extends EditorTabsFragment {

    private static final String TAG = KLog.makeLogTag(MassEditActivity.class);

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new MassEditPagerAdapter(X(), getModule().getId());
    }

    /**
     * Reads the array under the same key that the adapter later writes into the fragment's
     * arguments, passing the list through unchanged.
     */
    protected String[] getModuleIds() {
        return W().getStringArray("org.lansaza.args.editor.MODULE_IDS");
    }

    private class MassEditPagerAdapter extends androidx.fragment.app.s {

        final String prefKey;

        public MassEditPagerAdapter(FragmentManager fm, String prefKey) {
            super(fm);
            this.prefKey = prefKey;
        }

        @Override
        public int e() {
            // A constant 1 for every call, matching the single mass-edit fragment that v builds
            // for any position.
            return 1;
        }

        @Override
        public CharSequence g(int position) {
            return MassEditActivity.this.W2().getString(Resources2.StringRes.editor_common_mass_edit);
        }

        @Override
        public Fragment v(int position) {
            // newInstance can throw only the two checked exceptions caught below, and both fall
            // through to the null return after logging.
            try {
                Fragment fragment = MassEditFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putStringArray("org.lansaza.args.editor.MODULE_IDS", getModuleIds());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.t2(args);
                return fragment;
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                KLog.error(TAG, "Unable to create Animation Fragment", e);
            }
            return null;
        }
    }


}

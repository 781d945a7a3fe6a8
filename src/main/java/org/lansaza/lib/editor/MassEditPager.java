/*
 * Editor pager fragment showing a single mass-edit page. createPagerAdapter builds an adapter that
 * reports one page titled with the mass-edit string; that page is a MassEditFragment created by
 * reflection and given the module id array read from this fragment's arguments, plus an empty
 * preference key.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.settings.MassEditFragment;

public class MassEditPager extends BaseEditorFragment2 {

    private static final String logTag = KLog.tagFor(MassEditPager.class);

    static String getLogTag() {
        return logTag;
    }

    /**
     * Reads the string array stored under the MODULE_IDS key; the page receives it under the same
     * key.
     */
    protected String[] getModuleIds() {
        return Y().getStringArray("org.lansaza.args.editor.MODULE_IDS");
    }

    @Override
    protected androidx.viewpager.widget.a_2 createPagerAdapter() {
        return new MassEditPagerAdapter(Z(), getRenderModule().getId());
    }

    private class MassEditPagerAdapter extends androidx.fragment.app.r0_2 {

        final String moduleId;

        public MassEditPagerAdapter(FragmentManager fm, String moduleId) {
            super(fm);
            this.moduleId = moduleId;
        }

        @Override
        public int e() {
            // Only one page exists, so g and v ignore their position argument.
            return 1;
        }

        @Override
        public CharSequence g(int position) {
            return getEditorActivity().getString(AppResources.StringIds.editor_common_mass_edit);
        }

        @Override
        public Fragment v(int position) {
            BaseEditorFragment fragment;
            try {
                // The cast requires MassEditFragment to be a BaseEditorFragment, and reflection
                // needs a public no-argument constructor.
                fragment = (BaseEditorFragment)MassEditFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putStringArray("org.lansaza.args.editor.MODULE_IDS", getModuleIds());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.I2(args);
                return fragment;
            } catch (InstantiationException | IllegalAccessException e) {
                KLog.error(getLogTag(), "Unable to create Animation Fragment", e);
            }
            // Reached only after an InstantiationException or IllegalAccessException has been
            // logged, leaving the pager without a page fragment.
            return null;
        }
    }
}

/*
 * Editor pager fragment with one touch-settings page. createPagerAdapter passes the render
 * module's id to the adapter, which builds a TouchPrefFragment by reflection and hands it that
 * module id, the event index read from this fragment's arguments, and an empty preference key; the
 * page title comes from the touch string.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.editor.settings.TouchPrefFragment;

public class TouchEditorPager extends BaseEditorFragment2 {

    private static final String logTag = KLog.tagFor(TouchEditorPager.class);

    static String getLogTag() {
        return logTag;
    }

    /**
     * Reads the int stored under the EVENT_INDEX key; it is forwarded unchanged to the page under
     * the same key.
     */
    protected int getEventIndex() {
        return Y().getInt("org.lansaza.args.editor.EVENT_INDEX");
    }

    @Override
    protected androidx.viewpager.widget.a_2 createPagerAdapter() {
        // The module id captured here is the one the page receives in its arguments.
        return new TouchPagerAdapter(Z(), getRenderModule().getId());
    }

    private class TouchPagerAdapter extends androidx.fragment.app.r0_2 {

        final String moduleId;

        public TouchPagerAdapter(FragmentManager fm, String moduleId) {
            super(fm);
            this.moduleId = moduleId;
        }

        @Override
        public int e() {
            // One page only, so position is ignored when titling or creating it.
            return 1;
        }

        @Override
        public CharSequence g(int position) {
            return getEditorActivity().getString(AppResources.StringIds.editor_common_touch);
        }

        @Override
        public Fragment v(int position) {
            BasePrefFragment fragment;
            try {
                // Reflection needs a public no-argument constructor on TouchPrefFragment, and the
                // cast needs it to be a BasePrefFragment.
                fragment = (BasePrefFragment)TouchPrefFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putString("org.lansaza.args.editor.MODULE_ID", moduleId);
                args.putInt("org.lansaza.args.editor.EVENT_INDEX", getEventIndex());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.I2(args);
                return fragment;
            } catch (InstantiationException | IllegalAccessException e) {
                KLog.error(getLogTag(), "Unable to create Animation Fragment", e);
            }
            // Reached only after an InstantiationException or IllegalAccessException has been
            // logged, so the pager gets no page fragment.
            return null;
        }
    }
}

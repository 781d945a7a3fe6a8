/*
 * Provides an editor tab fragment whose pager holds exactly one page: a touch settings fragment
 * for the current module. The inner adapter builds that page with a new Bundle carrying the module
 * id, the event index from getEventIndex and a preference key.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.y_2;
import androidx.viewpager.widget.a_2;

import org.lansaza.lib.AppResources.StringIds;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.editor.settings.TouchPrefFragment;

public class TouchEditorActivity extends EditorTabsFragment {

    private static final String TAG = KLog.tagOf(TouchEditorActivity.class);

    @Override
    protected a_2 createPagerAdapter() {
        // The module id is read once here and kept by the adapter, which passes it to the page it
        // builds.
        return new TouchPagerAdapter(a0(), getModule().getId());
    }

    protected int getEventIndex() {
        // The same key is written into the page's bundle in v, so the touch page works on the
        // event this fragment was opened with.
        return Z().getInt("org.lansaza.args.editor.EVENT_INDEX");
    }

    /**
     * The count is fixed at one page, so the title and fragment methods below never need to look
     * at position.
     */
    private class TouchPagerAdapter extends y_2 {

        final String moduleId;

        public TouchPagerAdapter(FragmentManager fm, String moduleId) {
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
            return getEditorActivity().getString(StringIds.editor_common_touch);
        }

        @Override
        public Fragment v(int position) {
            BasePrefFragment fragment = null;
            try {
                // Uses reflective creation through the no-argument constructor; if it throws one
                // of the caught exceptions, the error is logged and null is returned.
                fragment = TouchPrefFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putString("org.lansaza.args.editor.MODULE_ID", moduleId);
                args.putInt("org.lansaza.args.editor.EVENT_INDEX", getEventIndex());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.J2(args);
            } catch (InstantiationException | IllegalAccessException e) {
                KLog.errorThrowable(TAG, "Unable to create Animation Fragment", e);
            }
            return fragment;
        }
    }
}

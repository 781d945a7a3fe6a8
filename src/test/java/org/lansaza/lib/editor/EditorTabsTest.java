/*
 * Opens three tabbed module editors from a launcher editor set up by EditorTestHost. It checks
 * that each one shows a pager with exactly one page of the expected fragment class. Each
 * openModuleEditor call yields a launcher that takes its index or id arguments before show. The
 * shared helper then finds the shown fragment by the tag that show returns.
 */
package org.lansaza.lib.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.AnimationPrefFragment;
import org.lansaza.lib.editor.settings.MassEditFragment;
import org.lansaza.lib.editor.settings.TouchPrefFragment;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.robolectric.RobolectricTestRunner;

/**
 * The tabbed editors for an animation, a touch event and a mass edit open from the launcher
 * editor with their one page for the module.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTabsTest {

    /** The editor starts the brokers; they are released with it so no receiver outlives this test. */
    @org.junit.After
    public void releaseBrokers() {
        org.lansaza.lib.brokers.BrokerManager.release();
    }

    @Test
    public void animationTouchAndMassEditTabsShowTheirPage() {
        EditorTestHost host = new EditorTestHost();
        LockAdvancedEditorActivity activity = host.activity;
        LayerModule root = host.root;
        RenderModule text = host.text;

        // Index 0 picks the first animation of the text module, and the pager is expected to hold
        // only that one.
        assertTabPage(activity, activity.openModuleEditor(AnimationPagerEditor.class, text)
                .putInt("org.lansaza.args.editor.ANIMATION_INDEX", 0), AnimationPrefFragment.class);
        assertTabPage(activity, activity.openModuleEditor(TouchPrefPagerActivity.class, text)
                .putInt("org.lansaza.args.editor.EVENT_INDEX", 0), TouchPrefFragment.class);
        // The mass edit is opened on the root with a single module id, so one page is expected.
        assertTabPage(activity, activity.openModuleEditor(MassEditPagerActivity.class, root)
                .putStringArray("org.lansaza.args.editor.MODULE_IDS", new String[]{text.getId()}), MassEditFragment.class);
        host.close();
    }

    private static void assertTabPage(LockAdvancedEditorActivity activity, FragmentLauncher launcher, Class<?> page) {
        String tag = launcher.show();
        // Idling the main looper lets the fragment transaction started by show run before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tabs fragment must already have its view, since the pager is found inside it by id.
        ViewPager pager = tabs.getView().findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        // Asks the adapter to build the first page's fragment rather than reading one already
        // attached, so the check does not depend on the pager having laid out its pages.
        Fragment first = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(page.getSimpleName(), page.isInstance(first));
    }
}

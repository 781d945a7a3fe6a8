/*
 * Drives the launcher editor as a user would, through its toolbar menu, its navigation drawer and
 * its intro, with Robolectric shadows performing clicks and recording started activities. Most
 * tests build the editor with EditorTestHost, act through shadowOf on the activity, then poll or
 * idle the main looper before checking files, started intents or views. The drawer helpers measure
 * and lay out the decor view themselves so the drawer's list has rows, then find a row by its
 * label text. startedActions drains the activity's queue of started intents, so each call reports
 * only what started since the previous one.
 */
package org.lansaza.lib.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.ScreenLockSettings;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.R;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RenderModuleInflater;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher editor's toolbar menu, its navigation drawer and its first-run intro, as a
 * person drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherEditorNavigationTest {

    @After
    public void releaseBrokers() {
        BrokerManager.release();
    }

    @Test
    public void saveFromTheToolbarWritesThePreset() throws Exception {
        EditorTestHost host = new EditorTestHost();
        host.text.setValue("text_expression", "Saved from the toolbar");
        Toolbar toolbar = host.activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_save));
        // Clicking the save item starts the save; the loop below waits for its result in the
        // stored file.
        shadowOf(host.activity).clickMenuItem(R.id.action_save);
        String saved = "";
        // Polls up to 800 rounds of 25 ms, about 20 seconds of sleep, re-reading the file each
        // round until the edited text appears.
        for (int i = 0; i < 800 && !saved.contains("Saved from the toolbar"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            // A fresh RenderInfo addresses the same preset file the editor writes in this test, so
            // the saved text can be read back from it.
            try (InputStream is = AppSettings.getInstance(host.activity).openConfigInput(new KContext.RenderInfo())) {
                // A null stream means nothing is stored yet and counts as an empty file, so the
                // loop keeps waiting.
                saved = is == null ? "" : new Scanner(is, "UTF-8").useDelimiter("\\A").next();
            }
        }
        assertTrue(saved.contains("Saved from the toolbar"));
        host.close();
    }

    @Test
    public void drawerOpensTheLoaderAndTheSettingsAndStoresTheLockSwitch() {
        EditorTestHost host = new EditorTestHost();
        LockAdvancedEditorActivity activity = host.activity;
        // The current switch state is read first, so the test works whether the lock starts on or
        // off.
        boolean enabled = ScreenLockSettings.Companion.getInstance(activity).isLockEnabled();

        clickDrawerItem(activity, activity.getString(R.string.settings_preset_load));
        // Each click is expected to start exactly one activity, and draining the queue here keeps
        // this launch out of the next check.
        assertEquals(List.of("org.lansaza.APP_LOADER"), startedActions(activity));
        clickDrawerItem(activity, activity.getString(R.string.settings_category_settings));
        assertEquals(List.of("org.lansaza.APP_SETTINGS"), startedActions(activity));

        // The home button opens the drawer again; this time the row is not clicked, only its
        // switch.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        View lock = itemView(activity, activity.getString(R.string.settings_lockscreen_enable));
        lock.findViewById(R.id.material_drawer_switch).performClick();
        // The stored setting must flip to the opposite of what it was.
        assertEquals(!enabled, ScreenLockSettings.Companion.getInstance(activity).isLockEnabled());
        host.close();
    }

    @Test
    public void theIntroOpensOnTheFirstRunOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // No intro flag is stored in this test before this first build, so the editor is expected
        // to start the intro and finish itself.
        ActivityController<LockAdvancedEditorActivity> first = Robolectric.buildActivity(LockAdvancedEditorActivity.class).setup();
        assertEquals(List.of("org.lansaza.APP_INTRO"), startedActions(first.get()));
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        EditorTestHost.introSeen();
        // After the flag is stored, the same launch must stay open and start no intro.
        ActivityController<LockAdvancedEditorActivity> later = Robolectric.buildActivity(LockAdvancedEditorActivity.class).setup();
        assertFalse(startedActions(later.get()).contains("org.lansaza.APP_INTRO"));
        assertFalse(later.get().isFinishing());
        later.pause().stop().destroy();
    }

    @Test
    public void aKomponentIsExportedFromItsMenu() {
        EditorTestHost host = new EditorTestHost();
        LockAdvancedEditorActivity activity = host.activity;
        RenderModule komponent = new RenderModuleInflater(host.root.getKContext()).setParent(host.root)
                .setClassName("KomponentModule").inflate();
        host.root.addModuleAt(komponent, 0);
        // Opening the module editor page for the komponent is what puts the export action into the
        // toolbar.
        activity.openModuleEditor(ModulePrefFragment.class, komponent).show();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_export));
        shadowOf(activity).clickMenuItem(R.id.action_export);
        ShadowActivity.IntentForResult export = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("org.lansaza.DIALOG_PRESET_EXPORT", export.intent.getAction());
        // An OK result with an empty intent is enough for the editor to report the export as done.
        shadowOf(activity).receiveResult(export.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is found by its text anywhere in the window's view tree.
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.load_preset_exported)));
        host.close();
    }

    /** Opens the drawer from the toolbar's home button and clicks the item with this label. */
    private static void clickDrawerItem(Activity activity, String label) {
        // The toolbar's home item opens the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        itemView(activity, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View itemView(Activity activity, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at 1080 by 1920 so the drawer's RecyclerView
        // binds its rows; without a layout pass it would have no child views to search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View view = findText(root, label);
        // Climbs from the matching TextView to the row that is a direct child of the RecyclerView,
        // which is the view that takes the click.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose text matches the label
        // character for character, and null when none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> startedActions(Activity activity) {
        List<String> actions = new ArrayList<>();
        // getNextStartedActivity removes the intent it returns, so the loop empties the queue and
        // collects the actions in start order.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            actions.add(next.getAction());
        }
        return actions;
    }
}

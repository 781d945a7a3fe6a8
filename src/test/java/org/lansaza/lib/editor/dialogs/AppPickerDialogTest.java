package org.lansaza.lib.editor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.EditorTestHost;
import org.lansaza.lib.editor.LockAdvancedEditorActivity;
import org.lansaza.lib.render.RenderModule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking an app in the editor's app picker stores its launch intent URI in the module.
 * The list loads on a background thread: the test waits for it on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPickerDialogTest {

    /** The editor starts the brokers; they are released with it so no receiver outlives this test. */
    @org.junit.After
    public void releaseBrokers() {
        org.lansaza.lib.brokers.BrokerManager.release();
    }

    @Test
    public void aPickGivesTheIntentUri() throws Exception {
        EditorTestHost.introSeen();
        LockAdvancedEditorActivity activity = Robolectric.buildActivity(LockAdvancedEditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RenderModule root = EditorContext.getInstance(activity).getPreset().getRootModule();
        String tag = activity.openModuleEditor(AppPickerDialog.class, root)
                .putString("org.lansaza.args.editor.PREF_KEY", "test_intent")
                .putString("org.lansaza.args.editor.PREF_CONTEXT", "normal")
                .show();
        shadowOf(Looper.getMainLooper()).idle();
        AppPickerDialog picker = (AppPickerDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ListView list = picker.getView().findViewById(android.R.id.list);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent launch = Intent.parseUri(root.getString("test_intent"), Intent.URI_INTENT_SCHEME);
        assertEquals(activity.getPackageName(), launch.getComponent().getPackageName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}

/*
 * Checks the lock-screen editor's manifest entries, its first screen, its restore dialog and its
 * refresh receiver. Each test idles the main looper after setup so posted work such as fragment
 * commits has run. Where the result comes from background work, the tests poll with 25 ms sleeps.
 * The restore test drives MaterialDialog objects taken from ShadowDialog, and the refresh test
 * subscribes to ContentManager before sending broadcasts and disposes the subscription before its
 * assertions.
 */
package org.lansaza.lib.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.RenderModule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The manifest's launcher is the lock-screen editor; it opens with the preset's preview and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LockAdvancedEditorActivityTest {

    /** The editor starts the brokers; they are released with it so no receiver outlives this test. */
    @org.junit.After
    public void releaseBrokers() {
        org.lansaza.lib.brokers.BrokerManager.release();
    }

    @Test
    public void launcherOpensTheEditorWithPreviewAndSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved through the package manager, so this checks the manifest's intent filters
        // rather than the class itself.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(LockAdvancedEditorActivity.class.getName(),
                app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        // The editor action must resolve to the same activity as the launcher entry.
        Intent editor = new Intent("org.lansaza.PRESET_EDITOR").setPackage(app.getPackageName());
        assertEquals(LockAdvancedEditorActivity.class.getName(),
                app.getPackageManager().resolveActivity(editor, 0).activityInfo.name);

        // Without the intro flag the editor would start the intro and finish, and the fragments
        // below would not be there.
        EditorTestHost.introSeen();
        ActivityController<LockAdvancedEditorActivity> controller = Robolectric.buildActivity(LockAdvancedEditorActivity.class, launch).setup();
        LockAdvancedEditorActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Both fragments are looked up by the tags declared on EditorActivity2.
        Fragment preview = activity.getSupportFragmentManager().findFragmentByTag(EditorActivity2.FRAGMENT_PREVIEW_TAG);
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag(EditorActivity2.FRAGMENT_ROOT_SETTINGS_TAG);
        assertNotNull(preview.getView().findViewById(R.id.preview_image));
        assertNotNull(settings.getView().findViewById(R.id.tabs));
        // the preview shows the loaded preset's root module
        assertTrue(EditorContext.getInstance(activity).getPreset().getRootModule() != null);
        controller.pause().stop().destroy();
    }

    /** The restore dialog makes a restore point, and picking it brings back the text saved there. */
    @Test
    public void restoreDialogBringsBackTheSavedText() throws Exception {
        EditorTestHost host = new EditorTestHost();
        LockAdvancedEditorActivity activity = host.activity;
        EditorContext editor = EditorContext.getInstance(activity);
        RenderModule text = host.text;
        text.setValue("text_expression", "Kept");
        // Counts the restore points before the dialog, so the loop below can tell when a new one
        // has been written.
        int before = EditorBackups.getBackupLabels(editor.getAppContext(), editor.getRenderInfo()).length;
        activity.showRestoreDialog();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Waits up to 800 rounds of 25 ms for the label count to grow.
        for (int i = 0; i < 800 && EditorBackups.getBackupLabels(editor.getAppContext(), editor.getRenderInfo()).length == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // Changed after the restore point was made, so a working restore must bring Kept back.
        text.setValue("text_expression", "Later");
        activity.showRestoreDialog();
        MaterialDialog restore = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selects the entry at position 1, which the test expects to be the restore point just
        // made.
        restore.onItemSelected(restore, new View(activity), 1, "", false);
        String shown = "Later";
        for (int i = 0; i < 800 && !"Kept".equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            // Looked up by id each round instead of read through the old reference, so the value
            // comes from the module the editor holds now. A missing module gives null and the loop
            // keeps waiting.
            RenderModule module = editor.getModule(text.getId());
            shown = module == null ? null : module.getString("text_expression");
        }
        assertEquals("Kept", shown);
        host.close();
    }

    /** The resumed editor's refresh receiver hands a REFRESH broadcast's flags on; paused, it hears none. */
    @Test
    public void refreshBroadcastReachesContentObserversOnlyWhileResumed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditorTestHost.introSeen();
        ActivityController<LockAdvancedEditorActivity> controller = Robolectric.buildActivity(LockAdvancedEditorActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<UpdateFlags> seen = new CopyOnWriteArrayList<>();
        // Subscribed before the broadcasts, so every flag delivered is recorded.
        Disposable observer = ContentManager.getInstance().observeContent(10).subscribe(seen::add);
        // Paused before the first broadcast, so FLAG_EXTRA_I is sent while the receiver should not
        // hear it.
        controller.pause();
        app.sendBroadcast(new Intent("org.lansaza.actions.REFRESH").putExtra("org.lansaza.extra.UPDATE_FLAGS", UpdateFlags.FLAG_EXTRA_I));
        // Resumed before the second broadcast, whose FLAG_VISUALIZER must arrive.
        controller.resume();
        app.sendBroadcast(new Intent("org.lansaza.actions.REFRESH").putExtra("org.lansaza.extra.UPDATE_FLAGS", UpdateFlags.FLAG_VISUALIZER));
        // Stops polling once any recorded update has the visualizer bit set, or after 200 rounds.
        for (int i = 0; i < 200 && seen.stream().noneMatch(f -> (f.getFlags() & UpdateFlags.FLAG_VISUALIZER) != 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        observer.dispose();
        assertTrue(seen.stream().anyMatch(f -> (f.getFlags() & UpdateFlags.FLAG_VISUALIZER) != 0));
        // No recorded update may carry the flag that was sent while paused.
        assertTrue(seen.stream().noneMatch(f -> (f.getFlags() & UpdateFlags.FLAG_EXTRA_I) != 0));
        controller.pause().stop().destroy();
    }
}

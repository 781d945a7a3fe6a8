/*
 * Runs the notification editor on a preset stored under variant 1, edits and saves it, then opens
 * the launcher editor to see the shared editor context switch back. The preset JSON is written to
 * the store before the activity starts. The module is found by polling the process-wide
 * EditorContext, and each save is confirmed by rereading the stored file. The After method
 * releases brokers and reinitialises that same context so later tests start from the build's
 * default space.
 */
package org.lansaza.lib.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import io.reactivex.rxjava3.disposables.Disposable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.NotificationRenderContext;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.render.RenderModule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The notification editor opens on its space's preset; a text module edited there is saved, and the
 * launcher editor opened afterwards is back on the lock screen's space.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAdvancedEditorActivityTest {

    /**
     * A root layer with one text module; the test polls for its id ntext.
     */
    private static final String PRESET = "{\"preset_info\":{\"title\":\"Notify\"},\"preset_root\":{"
            + "\"internal_type\":\"RootLayerModule\",\"viewgroup_items\":["
            + "{\"internal_type\":\"TextModule\",\"internal_id\":\"ntext\",\"text_expression\":\"Hello\"}]}}";

    @After
    public void release() {
        BrokerManager.release();
        // the editor context is one for the process: back to the build's own space
        EditorContext.getInstance(RuntimeEnvironment.getApplication()).initContextSettings();
    }

    @Test
    public void opensTheNotificationPresetAndSavesAnEdit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The extra notificationId is 1, the same number as the variant id the preset is stored
        // under below.
        Intent open = new Intent("org.lansaza.NOTIFICATION_EDITOR").setPackage(app.getPackageName())
                .putExtra("org.lansaza.extra.notificationId", 1);
        assertEquals(NotificationAdvancedEditorActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // A render info for variant 1; the default render info addresses the lock screen's file,
        // which is checked further down.
        KContext.RenderInfo space = new KContext.RenderInfo();
        space.setVariantId(1);
        try (OutputStream os = AppSettings.getInstance(app).openConfigOutput(space)) {
            os.write(PRESET.getBytes(StandardCharsets.UTF_8));
        }

        EditorTestHost.introSeen();
        ActivityController<NotificationAdvancedEditorActivity> controller =
                Robolectric.buildActivity(NotificationAdvancedEditorActivity.class, open).setup();
        NotificationAdvancedEditorActivity activity = controller.get();
        EditorContext editor = EditorContext.getInstance(activity);
        RenderModule text = null;
        // The preset loads in the background, so the module is polled for up to 800 rounds, and
        // the sleep is skipped once it is found.
        for (int i = 0; i < 800 && text == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            text = editor.getModule("ntext");
            if (text == null) Thread.sleep(25);
        }
        assertNotNull(text);
        // The editor context must now point at the notification variant.
        assertEquals("notification", editor.getRenderInfo().getVariant().getVariant().getName());
        assertTrue(activity.getEditorConfig() instanceof NotificationRenderContext);

        text.setValue("text_expression", "Edited");
        // The save is checked only through the stored file, which is polled until it contains
        // Edited.
        activity.saveState(false);
        String saved = "";
        for (int i = 0; i < 800 && !saved.contains("Edited"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            try (InputStream is = AppSettings.getInstance(app).openConfigInput(space)) {
                saved = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
            }
        }
        assertTrue(saved, saved.contains("Edited"));
        // the lock screen's own preset file is another one
        try (InputStream is = AppSettings.getInstance(app).openConfigInput(new KContext.RenderInfo())) {
            assertTrue(is == null || !new Scanner(is, "UTF-8").useDelimiter("\\A").next().contains("Edited"));
        }
        controller.pause().stop().destroy();

        // the launcher editor opened afterwards edits the lock screen's space again
        List<EditorPresetState.State> states = new ArrayList<>();
        Disposable watch = EditorPresetManager.getInstance(app).observeState().subscribe(state -> states.add(state.getState()));
        ActivityController<LockAdvancedEditorActivity> lock = Robolectric.buildActivity(
                LockAdvancedEditorActivity.class, new Intent("org.lansaza.PRESET_EDITOR")).setup();
        // Checked right after setup, so the switch back to the lock-screen variant must already
        // have happened by the time setup returns.
        assertEquals("lockscreen", editor.getRenderInfo().getVariant().getVariant().getName());
        // Waits for the lock preset's load before tearing the activity down.
        for (int i = 0; i < 800 && !states.contains(EditorPresetState.State.PRESET_LOADED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        watch.dispose();
        lock.pause().stop().destroy();
    }
}

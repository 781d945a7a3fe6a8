/*
 * Drives the preset manager end to end against the settings store. A preset JSON is written where
 * the editor's render info points, the manager is asked to load it, and the states it publishes
 * are collected into a list. The static await helper pumps the main looper until a wanted state
 * shows up, so every queued step is followed by an await before its result is read. The second
 * test checks that a save queued the way an editor leaving the screen queues it still reports an
 * auto-save after an edit.
 */
package org.lansaza.lib.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.render.RenderModule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The editor loads the stored preset, a text module is edited, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class EditorPresetManagerTest {

    /**
     * One root layer holding one text module with id text1 and text Hello; the tests look the
     * module up by that id.
     */
    private static final String PRESET = "{\"preset_info\":{\"title\":\"Test\"},\"preset_root\":{"
            + "\"internal_type\":\"RootLayerModule\",\"viewgroup_items\":["
            + "{\"internal_type\":\"TextModule\",\"internal_id\":\"text1\",\"text_expression\":\"Hello\"}]}}";

    @Test
    public void loadEditSaveAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditorContext editor = EditorContext.getInstance(app);
        AppSettings settings = AppSettings.getInstance(app);
        // The file written here is what the later load is expected to find; both the write and the
        // read-back use the editor's render info.
        try (OutputStream os = settings.openConfigOutput(editor.getRenderInfo())) {
            os.write(PRESET.getBytes(StandardCharsets.UTF_8));
        }
        EditorPresetManager manager = EditorPresetManager.getInstance(app);
        List<EditorPresetState.State> states = new ArrayList<>();
        // The collected states are later searched by await; the subscription is not disposed, so
        // it keeps appending for the rest of the test.
        manager.observeState().subscribe(state -> states.add(state.getState()));

        manager.queueLoadPreset(true);
        await(states, EditorPresetState.State.PRESET_LOADED);
        RenderModule text = editor.getModule("text1");
        assertNotNull(text);
        assertEquals("Hello", text.getString("text_expression"));

        text.setValue("text_expression", "Edited");
        manager.queueSave(false, true, true, null);
        await(states, EditorPresetState.State.PRESET_SAVED);

        try (InputStream is = settings.openConfigInput(editor.getRenderInfo())) {
            // The \\A delimiter makes the whole stream one token, so next returns the full file.
            String saved = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
            // Accepts the field with or without a space after the colon, so the check holds
            // whichever way the JSON writer lays it out.
            assertTrue(saved, saved.contains("\"text_expression\": \"Edited\"") || saved.contains("\"text_expression\":\"Edited\""));
        }
    }

    @Test
    public void aRestoreSaveAfterAnEditIsNotSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditorContext editor = EditorContext.getInstance(app);
        try (OutputStream os = AppSettings.getInstance(app).openConfigOutput(editor.getRenderInfo())) {
            os.write(PRESET.getBytes(StandardCharsets.UTF_8));
        }
        EditorPresetManager manager = EditorPresetManager.getInstance(app);
        // A CopyOnWriteArrayList lets await call contains while the subscriber appends from
        // whatever thread emits.
        List<EditorPresetState.State> states = new CopyOnWriteArrayList<>();
        manager.observeState().subscribe(state -> states.add(state.getState()));
        // Drops anything delivered at subscription time, so only states caused by the load below
        // are counted.
        states.clear();

        manager.queueLoadPreset(true);
        await(states, EditorPresetState.State.PRESET_LOADED);
        // The edit lands at least 20 ms after PRESET_LOADED was seen.
        Thread.sleep(20);
        editor.getModule("text1").setValue("text_expression", "Edited");

        // As when the editor leaves the screen and saves its instance state.
        manager.queueSave(true, false, false, null);
        // This save must publish PRESET_AUTO_SAVED; if it never does, await fails after its 200
        // rounds.
        await(states, EditorPresetState.State.PRESET_AUTO_SAVED);
    }

    private static void await(List<EditorPresetState.State> states, EditorPresetState.State wanted) throws InterruptedException {
        // At most 200 rounds of idling the main looper and sleeping 25 ms, so the wait gives up
        // after about 5 seconds of sleep plus the idling time.
        for (int i = 0; i < 200 && !states.contains(wanted); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The message lists every state seen, which shows where the sequence stopped.
        assertTrue(states.toString(), states.contains(wanted));
    }
}

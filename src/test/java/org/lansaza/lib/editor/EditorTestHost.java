package org.lansaza.lib.editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.lansaza.lib.AppSettings;

import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RenderModuleInflater;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher editor as the tests of the settings pages open it, with a text module in its root. */
public final class EditorTestHost {

    private final ActivityController<LockAdvancedEditorActivity> controller;
    public final LockAdvancedEditorActivity activity;
    public final LayerModule root;
    public final RenderModule text;

    public EditorTestHost() {
        introSeen();
        controller = Robolectric.buildActivity(LockAdvancedEditorActivity.class,
                new Intent("org.lansaza.PRESET_EDITOR")).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        root = EditorContext.getInstance(activity).getPreset().getRootModule();
        text = new RenderModuleInflater(root.getKContext()).setParent(root).setClassName("TextModule").inflate();
        root.addModuleAt(text, 0);
    }

    /** Marks the intro as seen, as for a person who went through it, so the editor stays open. */
    public static void introSeen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("editor", Context.MODE_PRIVATE)
                .edit().putBoolean("intro_shown", true).commit();
    }

    /** Saves the JSON as the editor's preset and loads it, as the editor does for a preset it has not loaded yet. */
    public static void loadPreset(String json) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (OutputStream os = AppSettings.getInstance(app).openConfigOutput(EditorContext.getInstance(app).getRenderInfo())) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        List<EditorPresetState.State> states = new CopyOnWriteArrayList<>();
        EditorPresetManager manager = EditorPresetManager.getInstance(app);
        Disposable observer = manager.observeState().subscribe(state -> states.add(state.getState()));
        states.clear();
        manager.queueLoadPreset(true);
        for (int i = 0; i < 1200 && !states.contains(EditorPresetState.State.PRESET_LOADED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        observer.dispose();
        assertTrue(states.contains(EditorPresetState.State.PRESET_LOADED));
    }

    /** Closes the editor as the system does when it leaves. */
    public void close() {
        controller.pause().stop().destroy();
    }
}

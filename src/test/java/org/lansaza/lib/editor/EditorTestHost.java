package org.lansaza.lib.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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

    /** Closes the editor as the system does when it leaves. */
    public void close() {
        controller.pause().stop().destroy();
    }
}

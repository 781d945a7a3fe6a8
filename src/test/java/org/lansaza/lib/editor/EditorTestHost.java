package org.lansaza.lib.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RenderModuleInflater;
import org.robolectric.Robolectric;

/** The launcher editor as the tests of the settings pages open it, with a text module in its root. */
public final class EditorTestHost {

    public final LockAdvancedEditorActivity activity;
    public final LayerModule root;
    public final RenderModule text;

    public EditorTestHost() {
        activity = Robolectric.buildActivity(LockAdvancedEditorActivity.class,
                new Intent("org.lansaza.PRESET_EDITOR")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        root = EditorContext.getInstance(activity).getPreset().getRootModule();
        text = new RenderModuleInflater(root.getKContext()).setParent(root).setClassName("TextModule").inflate();
        root.addModuleAt(text, 0);
    }
}

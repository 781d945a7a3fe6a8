package org.lansaza.lib.editor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.EditorTestHost;
import org.lansaza.lib.editor.LockAdvancedEditorActivity;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.TextModule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing a module in the editor's module chooser adds it to the layer at the given index.
 * Pending: the launcher editor's root settings pages (settings/*PrefFragment) are not built yet, so
 * the editor activity that hosts the chooser stops in its setup.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleChooserFragmentTest {

    /** The editor starts the brokers; they are released with it so no receiver outlives this test. */
    @org.junit.After
    public void releaseBrokers() {
        org.lansaza.lib.brokers.BrokerManager.release();
    }

    @Test
    public void aChosenModuleIsAddedToTheLayer() {
        EditorTestHost.introSeen();
        LockAdvancedEditorActivity activity = Robolectric.buildActivity(LockAdvancedEditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LayerModule root = (LayerModule) EditorContext.getInstance(activity).getPreset().getRootModule();
        int before = root.getModules().length;
        String tag = activity.openModuleEditor(ModuleChooserFragment.class, root)
                .putInt(ModuleChooserFragment.ARG_MODULE_INDEX, 0)
                .show();
        shadowOf(Looper.getMainLooper()).idle();
        ModuleChooserFragment chooser = (ModuleChooserFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = chooser.getView().findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // position 0 is the Komponent entry, position 1 the first of active_modules (TextModule)
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, root.getModules().length);
        assertTrue(root.getModules()[0] instanceof TextModule);
    }
}

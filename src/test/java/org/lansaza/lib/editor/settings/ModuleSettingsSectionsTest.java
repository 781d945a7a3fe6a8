package org.lansaza.lib.editor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorTestHost;
import org.lansaza.lib.editor.LockAdvancedEditorActivity;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RenderModuleInflater;
import org.robolectric.RobolectricTestRunner;

/**
 * J52: every settings section that RenderModule names (by class name) opens for its module in the
 * launcher editor, lists its rows, and a value written through the page reaches the module.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleSettingsSectionsTest {

    /** The editor starts the brokers; they are released with it so no receiver outlives this test. */
    @org.junit.After
    public void releaseBrokers() {
        org.lansaza.lib.brokers.BrokerManager.release();
    }

    @Test
    public void eachSectionOpensForItsModuleAndAChangeApplies() throws Exception {
        EditorTestHost host = new EditorTestHost();
        LockAdvancedEditorActivity activity = host.activity;
        LayerModule root = host.root;
        RenderModule text = host.text;

        int opened = 0;
        RenderModule shape = new RenderModuleInflater(root.getKContext()).setParent(root).setClassName("ShapeModule").inflate();
        RenderModule bitmap = new RenderModuleInflater(root.getKContext()).setParent(root).setClassName("BitmapModule").inflate();
        root.addModuleAt(shape, 1);
        root.addModuleAt(bitmap, 2);
        for (RenderModule module : new RenderModule[]{root, text, shape, bitmap}) {
            for (RenderModule.Section section : module.getPreferenceSections()) {
                BasePrefFragment page = (BasePrefFragment) section.loadEditorClass().newInstance();
                Bundle args = new Bundle();
                args.putString("org.lansaza.args.editor.MODULE_ID", module.getId());
                args.putString("org.lansaza.args.editor.PREF_KEY", section.getTitle());
                page.setArguments(args);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings, page).commitNow();
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView list = page.getView().findViewById(R.id.preferences);
                assertNotNull(section.getTitle(), list.getAdapter());
                opened++;
            }
        }
        assertTrue("sections opened: " + opened, opened >= 8);

        TextPrefFragment textPage = new TextPrefFragment();
        Bundle args = new Bundle();
        args.putString("org.lansaza.args.editor.MODULE_ID", text.getId());
        textPage.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings, textPage).commitNow();
        assertTrue(textPage.setPrefValue("text_expression", "Hello"));
        assertEquals("Hello", text.getString("text_expression"));
    }
}

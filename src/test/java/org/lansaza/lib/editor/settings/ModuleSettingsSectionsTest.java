/*
 * Drives the launcher editor's settings pages for real modules and checks what they list and
 * write. The first test opens every preference section of the root, a text, a shape and a bitmap
 * module in the settings container, then writes a text value through TextPrefFragment. The others
 * add a nested global from the root's globals tab, open a progress module's Style tab from the
 * module list, check which rotate rows the text page lists, and check the argument the formula row
 * passes on. openTextPage and shownKeys serve the last two tests.
 */
package org.lansaza.lib.editor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.EditorTestHost;
import org.lansaza.lib.editor.LockAdvancedEditorActivity;
import org.lansaza.lib.editor.PreferenceHandOffTest;
import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.GlobalsLayerModule;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RenderModuleInflater;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Every settings section that RenderModule names (by class name) opens for its module in the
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
        // EditorTestHost supplies the running editor activity, its root layer and a text module.
        EditorTestHost host = new EditorTestHost();
        LockAdvancedEditorActivity activity = host.activity;
        LayerModule root = host.root;
        RenderModule text = host.text;

        int opened = 0;
        // Shape and bitmap modules are inflated by class name under the root and added at indexes
        // 1 and 2, so the loop covers four module kinds, each with its own sections.
        RenderModule shape = new RenderModuleInflater(root.getKContext()).setParent(root).setClassName("ShapeModule").inflate();
        RenderModule bitmap = new RenderModuleInflater(root.getKContext()).setParent(root).setClassName("BitmapModule").inflate();
        root.addModuleAt(shape, 1);
        root.addModuleAt(bitmap, 2);
        for (RenderModule module : new RenderModule[]{root, text, shape, bitmap}) {
            for (RenderModule.Section section : module.getPreferenceSections()) {
                // Each section names its editor page class. newInstance needs a public no-argument
                // constructor, and the cast fails if the page is not a BasePrefFragment.
                BasePrefFragment page = (BasePrefFragment) section.loadEditorClass().newInstance();
                Bundle args = new Bundle();
                args.putString("org.lansaza.args.editor.MODULE_ID", module.getId());
                args.putString("org.lansaza.args.editor.PREF_KEY", section.getTitle());
                page.setArguments(args);
                // commitNow replaces the previous section's page synchronously, so the new page's
                // view exists right away; idling then runs what the page posted.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings, page).commitNow();
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView list = page.getView().findViewById(R.id.preferences);
                // The section title serves as the failure message, naming the page whose list got
                // no adapter.
                assertNotNull(section.getTitle(), list.getAdapter());
                opened++;
            }
        }
        // The check sets a floor, not an exact count: at least 8 pages across the four modules
        // must have opened.
        assertTrue("sections opened: " + opened, opened >= 8);

        TextPrefFragment textPage = new TextPrefFragment();
        Bundle args = new Bundle();
        args.putString("org.lansaza.args.editor.MODULE_ID", text.getId());
        textPage.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings, textPage).commitNow();
        // setPrefValue must report true, and the module must then return the same value under the
        // same key.
        assertTrue(textPage.setPrefValue("text_expression", "Hello"));
        assertEquals("Hello", text.getString("text_expression"));
    }

    /** The root's globals section: a global added with a folder path lands in that folder. */
    @Test
    public void aGlobalAddedWithAFolderPathLandsInThatFolder() throws Exception {
        EditorTestHost host = new EditorTestHost();
        LockAdvancedEditorActivity activity = host.activity;
        // The fragment in the settings container is the root's editor, with a TabLayout over a
        // ViewPager of section pages.
        View editor = activity.getSupportFragmentManager().findFragmentById(R.id.settings).getView();
        TabLayout tabs = editor.findViewById(R.id.tabs);
        String title = activity.getString(R.string.editor_settings_layer_globals);
        // Tabs are matched by their shown text against the globals title from resources, and
        // clicking the match switches the pager.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = editor.findViewById(R.id.pager);
        assertTrue(pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()) instanceof GlobalRListPrefFragment);

        shadowOf(activity).clickMenuItem(R.id.action_add);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("Sets/Day/Speed");
        // The title Sets/Day/Speed creates nested entries. The two leading parts become folders,
        // found below in lower case as "sets" and "sets/day", and the last part becomes the global
        // "sets/day/speed".
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GlobalsLayerModule root = (GlobalsLayerModule) host.root;
        assertEquals(GlobalType.FOLDER, root.getGlobal("sets").getType());
        assertEquals(GlobalType.FOLDER, root.getGlobal("sets/day").getType());
        assertNotNull(root.getGlobal("sets/day/speed"));
        host.close();
    }

    /** A progress module's style section opens from the editor's module list, with its defaults set. */
    @Test
    public void progressStyleSectionOpensFromTheModuleList() throws Exception {
        // The preset's root holds a single progress module with the id progress1, so the editor's
        // module list has one row for it.
        EditorTestHost.loadPreset("{\"preset_info\":{\"title\":\"P\"},\"preset_root\":{\"internal_type\":\"RootLayerModule\","
                + "\"viewgroup_items\":[{\"internal_type\":\"ProgressModule\",\"internal_id\":\"progress1\"}]}}");
        EditorTestHost.introSeen();
        // The action opens the activity as the preset editor, and the controller is kept so the
        // activity can be taken down at the end.
        ActivityController<LockAdvancedEditorActivity> controller = Robolectric.buildActivity(
                LockAdvancedEditorActivity.class, new Intent("org.lansaza.PRESET_EDITOR")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        RenderModule progress = EditorContext.getInstance(controller.get()).getPreset().getRootModule().findModuleById("progress1");
        // The module came from JSON with no values, yet it still reads its default progress_mode,
        // FLAT.
        assertEquals("FLAT", progress.getString("progress_mode"));
        BasePreference<?> row = PreferenceHandOffTest.find(fm.findFragmentById(R.id.settings).getView(), "progress1");
        // Clicking the row's summary opens that module's editor in the settings container in place
        // of the module list.
        row.findViewById(R.id.summary).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View editor = fm.findFragmentById(R.id.settings).getView();
        TabLayout tabs = editor.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Style".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = editor.findViewById(R.id.pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(page instanceof ProgressStylePrefFragment);
        RecyclerView list = page.getView().findViewById(R.id.preferences);
        assertTrue(list.getAdapter().getItemCount() > 0);
        controller.pause().stop().destroy();
    }

    /** A rotate mode that turns by a fixed angle shows the radius row and hides the offset row. */
    @Test
    public void rotateRadiusRowFollowsTheRotateMode() throws Exception {
        EditorTestHost host = new EditorTestHost();
        // DEG90 turns the text by a fixed angle. Because it is set before the page opens, the list
        // holds the radius row and not the offset row.
        host.text.setValue("text_rotate_mode", "DEG90");
        List<String> keys = shownKeys(openTextPage(host));
        assertTrue(keys.contains("text_rotate_radius"));
        assertFalse(keys.contains("text_rotate_offset"));
        host.close();
    }

    /** The text's formula row opens the formula editor with BBCode on, as the text module draws BBCode. */
    @Test
    public void textFormulaOpensTheEditorWithBbcode() throws Exception {
        EditorTestHost host = new EditorTestHost();
        PreferenceHandOffTest.find(openTextPage(host).getView(), "text_expression").findViewById(R.id.value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment editor = host.activity.getSupportFragmentManager().findFragmentById(R.id.preview);
        // The formula editor opens in the preview container, and its bbcode argument is the string
        // "1".
        assertEquals("1", editor.getArguments().getString("bbcode"));
        host.close();
    }

    /**
     * Opens TextPrefFragment for the host's text module synchronously and returns it once posted
     * work has run.
     */
    private static Fragment openTextPage(EditorTestHost host) {
        TextPrefFragment page = new TextPrefFragment();
        Bundle args = new Bundle();
        args.putString("org.lansaza.args.editor.MODULE_ID", host.text.getId());
        page.setArguments(args);
        host.activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Collects the keys of the rows the adapter currently holds, so a hidden row shows up as a
     * missing key. It casts the adapter to FastItemAdapter and each item to BasePrefItem.
     */
    private static List<String> shownKeys(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.preferences);
        List<String> keys = new ArrayList<>();
        for (Object item : ((FastItemAdapter<?>) list.getAdapter()).getAdapterItems()) {
            keys.add(((BasePrefItem<?, ?>) item).getKey());
        }
        return keys;
    }
}

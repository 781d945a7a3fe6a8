/*
 * Checks that preference rows start their picker screens for a result and that the returned value
 * lands in the module. Each test builds the launcher editor with EditorTestHost, puts a settings
 * page for one module into the settings container, then clicks a row's value view. ShadowActivity
 * records the started intent, and receiveResult feeds back an OK result with the picked value
 * under VALUE_PICKER_RESULT. openSection picks the page class a module declares in its preference
 * sections, row and find locate a row view by key, and handOff bundles the click, the action check
 * and the reply.
 */
package org.lansaza.lib.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.ColorPreference;
import org.lansaza.lib.editor.preference.FlowPreference;
import org.lansaza.lib.editor.preference.PreferenceFactory;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.editor.settings.BitmapPrefFragment;
import org.lansaza.lib.editor.settings.FontIconPrefFragment;
import org.lansaza.lib.editor.settings.LayerPrefFragment;
import org.lansaza.lib.editor.settings.PaintPrefFragment;
import org.lansaza.lib.editor.settings.TextPrefFragment;
import org.lansaza.lib.render.FlowsLayerModule;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RenderModuleInflater;
import org.lansaza.lib.render.flows.RenderFlow;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Colour, font, icon pack, icon, bitmap and flow preferences hand off to their picker screens by
 * action, and the value each picker returns is written back into the module.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHandOffTest {

    /** The editor starts the brokers; they are released with it so no receiver outlives this test. */
    @org.junit.After
    public void releaseBrokers() {
        org.lansaza.lib.brokers.BrokerManager.release();
    }

    @Test
    public void colourPreferenceOpensThePickerAndTheResultIsWrittenBack() {
        EditorTestHost host = new EditorTestHost();
        LockAdvancedEditorActivity activity = host.activity;
        LayerModule root = host.root;
        RenderModule text = host.text;

        // The page finds its module through the MODULE_ID argument, so the argument is set before
        // the page is attached.
        PaintPrefFragment page = new PaintPrefFragment();
        Bundle args = new Bundle();
        args.putString("org.lansaza.args.editor.MODULE_ID", text.getId());
        page.setArguments(args);
        // commitNow attaches the page synchronously, so the preference factory below works on a
        // live fragment.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings, page).commitNow();
        // Creates the colour row for key paint_color straight from the factory rather than from
        // the page's list.
        ColorPreference colour = new PreferenceFactory(page, null).createColorPreference("paint_color");
        // Tapping the value view is what starts the picker.
        colour.findViewById(R.id.value).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("org.lansaza.DIALOG_COLOR_PICKER", started.intent.getAction());
        // The picker's answer comes back as an OK result with the colour string in the
        // VALUE_PICKER_RESULT extra.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", "#FFFF0000"));
        shadowOf(Looper.getMainLooper()).idle();
        // The result handler must have written the string unchanged into the module.
        assertEquals("#FFFF0000", text.getString("paint_color"));
        host.close();
    }

    /** Opens the module's settings section whose page is of the given class, as the module editor does. */
    private static BasePrefFragment openSection(EditorTestHost host, RenderModule module, Class<?> pageClass)
            throws Exception {
        // Classes are compared by identity, so only a section whose editor class is exactly
        // pageClass matches.
        for (RenderModule.Section section : module.getPreferenceSections()) {
            if (section.loadEditorClass() == pageClass) {
                // The page is built from the class the section names, through its no-argument
                // constructor.
                BasePrefFragment page = (BasePrefFragment) section.loadEditorClass().newInstance();
                Bundle args = new Bundle();
                args.putString("org.lansaza.args.editor.MODULE_ID", module.getId());
                page.setArguments(args);
                // Replaces whatever page is in the settings container, so each call leaves exactly
                // one page shown.
                host.activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings, page).commitNow();
                // Idling lets the page's list bind its rows before row looks for them.
                shadowOf(Looper.getMainLooper()).idle();
                return page;
            }
        }
        // Fails with the module's string form when no section uses that page class.
        throw new AssertionError("no section " + pageClass.getSimpleName() + " in " + module);
    }

    /** The row that the page's list shows for the key. */
    private static BasePreference<?> row(BasePrefFragment page, String key) {
        RecyclerView list = page.getView().findViewById(R.id.preferences);
        // Only the RecyclerView's current children are searched, so the row must be among the
        // items it has bound.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            BasePreference<?> found = find(child, key);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no row " + key);
    }

    public static BasePreference<?> find(View view, String key) {
        // Depth-first search for the first BasePreference view whose key equals the given one;
        // returns null when none does.
        if (view instanceof BasePreference && key.equals(((BasePreference<?>) view).getKey())) {
            return (BasePreference<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BasePreference<?> found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row's value, checks the screen it asks for and hands that screen's result back. */
    private static Intent handOff(EditorTestHost host, BasePreference<?> row, String action, String result) {
        row.findViewById(R.id.value).performClick();
        // Each hand-off takes the next recorded start-for-result, so calls are checked in click
        // order.
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(host.activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", result));
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is returned so callers can check the extras the screen was opened with.
        return started.intent;
    }

    @Test
    public void fontIconBitmapAndFlowRowsOpenTheirScreensAndTheResultsAreWrittenBack() throws Exception {
        EditorTestHost host = new EditorTestHost();
        // The icon and bitmap modules sit at positions 1 and 2, after the text module the host put
        // at 0.
        RenderModule icon = new RenderModuleInflater(host.root.getKContext()).setParent(host.root)
                .setClassName("FontIconModule").inflate();
        RenderModule bitmap = new RenderModuleInflater(host.root.getKContext()).setParent(host.root)
                .setClassName("BitmapModule").inflate();
        host.root.addModuleAt(icon, 1);
        host.root.addModuleAt(bitmap, 2);

        // A font path in the space's fonts folder; the picker's answer is expected back in the
        // module as this exact string.
        String font = "kfile://org.lansaza.space.0/fonts/Sample.ttf";
        BasePrefFragment textPage = openSection(host, host.text, TextPrefFragment.class);
        Intent fontPicker = handOff(host, row(textPage, "text_family"), "org.lansaza.DIALOG_FONT_PICKER", font);
        // The font picker must be told which space it is picking for.
        assertNotNull(fontPicker.getStringExtra("kustom.extra.SPACE_ID"));
        assertEquals(font, host.text.getString("text_family"));

        BasePrefFragment iconPage = openSection(host, icon, FontIconPrefFragment.class);
        handOff(host, row(iconPage, "icon_set"), "org.lansaza.DIALOG_ICON_PACK_PICKER", "iconify://mdi");
        assertEquals("iconify://mdi", icon.getString("icon_set"));
        Intent iconPicker = handOff(host, row(iconPage, "icon_icon"), "org.lansaza.DIALOG_ICON_PICKER", "home#mdi");
        assertEquals("iconify://mdi", iconPicker.getStringExtra("org.lansaza.extra.ICON_PICKER_PACK_ID"));
        assertEquals("home#mdi", icon.getString("icon_icon"));

        String image = "kfile://org.lansaza.space.0/bitmaps/photo.png";
        BasePrefFragment bitmapPage = openSection(host, bitmap, BitmapPrefFragment.class);
        Intent bitmapPicker = handOff(host, row(bitmapPage, "bitmap_bitmap"), "org.lansaza.DIALOG_BITMAP_PICKER", image);
        // The bitmap picker is expected to open in bitmap mode.
        assertEquals("bitmap", bitmapPicker.getStringExtra("org.lansaza.extra.BITMAP_PICKER_MODE"));
        assertEquals(image, bitmap.getString("bitmap_bitmap"));

        // The editor's root is expected to be a FlowsLayerModule, and the cast fails otherwise.
        FlowsLayerModule root = (FlowsLayerModule) host.root;
        // A new flow is created and added to the root, so the flow row below has an id to show.
        RenderFlow flow = root.createFlow();
        root.addFlow(flow);

        BasePrefFragment rootPage = openSection(host, root, LayerPrefFragment.class);
        FlowPreference row = new PreferenceFactory(rootPage, null).createFlowPreference(flow.getId());
        // The editor screen's answer is a renamed copy of the flow, serialised to JSON.
        String saved = new RenderFlow.Builder(flow).setTitle("Renamed").build().toJson();
        Intent editor = handOff(host, row, "org.lansaza.DIALOG_FLOW_EDITOR", saved);
        // The editor screen is opened with the flow's JSON. The flow object the test holds still
        // serialises to that JSON, while the root now returns the renamed flow under the same id.
        assertEquals(flow.toJson(), editor.getStringExtra("org.lansaza.extra.FLOW_EDITOR_FLOW"));
        assertEquals("Renamed", root.getFlow(flow.getId()).getTitle());
        host.close();
    }
}

package org.lansaza.lib.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.ColorPreference;
import org.lansaza.lib.editor.preference.PreferenceFactory;
import org.lansaza.lib.editor.settings.PaintPrefFragment;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * J64: a colour preference hands off to the colour picker screen by its action, and the value the
 * picker returns is written back into the module.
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

        PaintPrefFragment page = new PaintPrefFragment();
        Bundle args = new Bundle();
        args.putString("org.lansaza.args.editor.MODULE_ID", text.getId());
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings, page).commitNow();
        ColorPreference colour = new PreferenceFactory(page, null).createColorPreference("paint_color");
        colour.findViewById(R.id.value).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("org.lansaza.DIALOG_COLOR_PICKER", started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", "#FFFF0000"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#FFFF0000", text.getString("paint_color"));
    }
}

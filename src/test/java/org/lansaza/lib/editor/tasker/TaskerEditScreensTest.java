/*
 * Starts each plugin edit screen as a plugin host would and checks what it hands back when it
 * finishes. The variable screen is opened with an existing bundle, shows that value for editing
 * and returns an edited bundle with a blurb. The preset screen first opens the preset loader for a
 * result and returns only once that result arrives.
 */
package org.lansaza.lib.editor.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.tasker.TaskerExtras;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The Locale/Tasker edit screens return a bundle and a blurb. */
@RunWith(RobolectricTestRunner.class)
public class TaskerEditScreensTest {

    /**
     * These are the extra keys of the plugin-host protocol that carry the result bundle and its
     * short summary text.
     */
    private static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    private static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";

    @Test
    public void editVarReturnsTheEditedVariable() {
        Bundle old = new Bundle();
        old.putString(TaskerExtras.VAR_NAME_KEY, "MOOD");
        old.putString(TaskerExtras.VAR_VALUE_KEY, "calm");
        old.putInt(TaskerExtras.VERSION_CODE_KEY, 1);
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").putExtra(EXTRA_BUNDLE, old);
        // The edit intent carries the old bundle, so the screen opens with its value already
        // filled in.
        EditVarActivity activity = Robolectric.buildActivity(EditVarActivity.class, edit).setup().get();
        EditText value = activity.findViewById(AppResources.IdRes.var_value);
        assertEquals("calm", value.getText().toString());
        value.setText("happy");
        // Finishing sets the result. The result intent must carry a valid variable bundle with the
        // new value and the blurb "Set: " followed by the variable name.
        activity.finish();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bundle bundle = shadow.getResultIntent().getBundleExtra(EXTRA_BUNDLE);
        assertTrue(TaskerExtras.isValidVariableBundle(bundle));
        assertEquals("happy", bundle.getString(TaskerExtras.VAR_VALUE_KEY));
        assertEquals("Set: MOOD", shadow.getResultIntent().getStringExtra(EXTRA_BLURB));
    }

    @Test
    public void loadPresetReturnsThePickedPreset() {
        LoadPresetActivity activity = Robolectric.buildActivity(LoadPresetActivity.class).setup().get();
        // it opens the preset loader first and finishes with what the loader picked
        ShadowActivity.IntentForResult loader = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("org.lansaza.APP_LOADER", loader.intent.getAction());
        String preset = "kfile://org.lansaza.lockscreen/presets/clock.klck";
        // The loader's answer is fed back as RESULT_OK with the preset's URI. The screen then
        // finishes on its own, returning a preset bundle and a blurb that begins with a quote.
        shadowOf(activity).receiveResult(loader.intent, Activity.RESULT_OK,
                new Intent().putExtra("kustom.extra.PRESET_URI", preset));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        Bundle bundle = shadow.getResultIntent().getBundleExtra(EXTRA_BUNDLE);
        assertTrue(TaskerExtras.isValidPresetBundle(bundle));
        assertEquals(preset, bundle.getString(TaskerExtras.PRESET_KEY));
        assertTrue(shadow.getResultIntent().getStringExtra(EXTRA_BLURB).startsWith("Set: '"));
    }
}

/*
 * Drives GlobalVarDialog in two modes: empty, where the form creates a new global, and with
 * setGlobal, where it edits an existing one. Each test fills fields, presses the positive button
 * and reads the GlobalVar handed to the callback, which an AtomicReference captures through a
 * method reference. The first test checks that the save button follows the title field and that
 * the key comes from the title. The second checks that an existing key and type stay fixed and
 * that the switch modes are read from the on and off sections.
 */
package org.lansaza.lib.editor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.options.GlobalSwitchMode;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.GlobalVar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The global variable dialog builds a new global from its form, and edits an existing one. */
@RunWith(RobolectricTestRunner.class)
public class GlobalVarDialogTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aNewNumberGlobalComesFromTheForm() {
        AtomicReference<GlobalVar> saved = new AtomicReference<>();
        // The second argument is the save callback; saved::set keeps the last GlobalVar it
        // receives.
        new GlobalVarDialog(activity, saved::set).show();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // With the title empty the positive button starts disabled, and typing a title enables it.
        assertFalse(button.isEnabled());

        ((EditText) dialog.findViewById(R.id.edit_title)).setText("Speed");
        assertTrue(button.isEnabled());
        ((Spinner) dialog.findViewById(R.id.edit_type)).setSelection(GlobalType.NUMBER.ordinal());
        // a min above the (default 720) max is capped to max - 1
        ((EditText) dialog.findViewById(R.id.edit_min)).setText("900");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GlobalVar gv = saved.get();
        // The key is derived from the title: "Speed" gives "speed".
        assertEquals("speed", gv.getName());
        assertEquals("Speed", gv.getTitle());
        assertEquals(GlobalType.NUMBER, gv.getType());
        // The min of 900 is above the max of 720, so it is stored as 720 - 1 = 719 and the max
        // stays unchanged.
        assertEquals(719, gv.getMin());
        assertEquals(720, gv.getMax());
    }

    @Test
    public void editingKeepsKeyAndTypeAndReadsTheSwitchModes() {
        GlobalVar.Builder builder = new GlobalVar.Builder("lamp", "Lamp", GlobalType.SWITCH);
        builder.setOnMode(GlobalSwitchMode.MANUAL_TIMER);
        builder.setOnTimer(30);
        AtomicReference<GlobalVar> saved = new AtomicReference<>();
        new GlobalVarDialog(activity, saved::set).setGlobal(builder.build()).show();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // For an existing global the title field is disabled, so its key cannot be changed.
        assertFalse(dialog.findViewById(R.id.edit_title).isEnabled());
        // The auto-on section is visible for the SWITCH type.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.switch_auto_on).getVisibility());

        ((EditText) dialog.findViewById(R.id.switch_auto_off).findViewById(R.id.auto_formula_value)).setText("$df(ss)>30$");
        ((Spinner) dialog.findViewById(R.id.switch_auto_off).findViewById(R.id.auto_spinner))
                .setSelection(GlobalSwitchMode.MANUAL_FORMULA.ordinal());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GlobalVar gv = saved.get();
        assertEquals("lamp", gv.getName());
        assertEquals(GlobalType.SWITCH, gv.getType());
        // The on mode and timer were set on the builder and left alone in the form, so they pass
        // through unchanged.
        assertEquals(GlobalSwitchMode.MANUAL_TIMER, gv.getOnMode());
        assertEquals(30, gv.getOnTimer());
        assertEquals(GlobalSwitchMode.MANUAL_FORMULA, gv.getOffMode());
        assertEquals("$df(ss)>30$", gv.getOffFormula());
    }
}

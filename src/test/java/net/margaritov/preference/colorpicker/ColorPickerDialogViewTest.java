/*
 * Inflates the color dialog layout and checks three things: a typed hex value reaches the picker,
 * a click on the new color panel reports that color, and the color then leads the recents of a
 * later dialog.
 */
package net.margaritov.preference.colorpicker;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogViewTest {

    private ColorPickerDialogView inflate() {
        return (ColorPickerDialogView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.kw_dialog_color_fragment, null);
    }

    @Test
    public void typedHexDrivesPickerAndTapOnNewPanelSelectsAndRemembersIt() {
        ColorPickerDialogView view = inflate();
        view.setColor(Color.DKGRAY);
        EditText hex = view.findViewById(R.id.new_hex_val);
        // DKGRAY shows as #AARRGGBB, with its full alpha written out.
        assertEquals("#FF444444", hex.getText().toString());

        // A one-element array lets the lambda store the color it receives.
        int[] selected = {0};
        view.setOnColorSelected(color -> selected[0] = color);
        hex.setText("#80FF0000");
        // The alpha 80 from the typed text is kept in the picker's color.
        assertEquals(0x80FF0000, ((ColorPickerView) view.findViewById(R.id.color_picker_view)).getColor());
        view.findViewById(R.id.new_color_panel).performClick();
        assertEquals(0x80FF0000, selected[0]);

        // The selected colour leads the recents of the next picker.
        ColorPickerDialogView next = inflate();
        next.setColor(Color.BLUE);
        // A second, separately inflated view shows the earlier choice, so recents carry over from
        // one dialog view to the next.
        assertEquals(0x80FF0000, ((ColorPickerPanelView) next.findViewById(R.id.helper_color_1)).getColor());
    }
}

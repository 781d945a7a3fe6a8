/*
 * Types a regular expression and a replacement into the replace dialog for an EditorTextView that
 * has part of its text selected. It turns the regexp option on and confirms, then checks that only
 * matches inside the selection were replaced.
 */
package org.lansaza.lib.editor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.expression.EditorTextView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Search and replace from the replace dialog into the formula editor's text, on the selection only. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceTextDialogTest {

    @Test
    public void replacesInTheSelectionWithRegexp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditorTextView editor = new EditorTextView(activity);
        editor.setText("a-b-c");
        // The selection end is exclusive, so indexes 2 to 4 cover "b-c" and only the second of the
        // two dashes lies inside it.
        editor.setSelection(2, 5);

        // The editor itself is registered as the listener that receives the replacement.
        new ReplaceTextDialog.Builder(activity).setListener(editor).build().show();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getCustomView();
        ((EditText) view.findViewById(R.id.search)).setText("[-]");
        ((EditText) view.findViewById(R.id.replace)).setText("+");
        ((CheckBox) view.findViewById(R.id.option_regexp)).setChecked(true);
        // The positive button runs the replace, and idling the main looper afterwards lets any
        // posted work finish before the text is read.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // only the selected "b-c" is searched: the first dash stays
        assertEquals("a-b+c", editor.getText().toString());
    }
}

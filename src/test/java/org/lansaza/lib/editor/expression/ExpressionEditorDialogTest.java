/*
 * Opens the formula dialog inside the editor activity and drives it through its views. openDialog
 * builds the activity and opens the dialog for the preset's root module with a formula preference
 * key and context, then finds the fragment by the tag show() returns. One test checks the live
 * preview and the signature hint that follows the cursor. The other saves a favourite formula,
 * opens the favourites list and checks that its row shows a delete icon.
 */
package org.lansaza.lib.editor.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.EditorTestHost;
import org.lansaza.lib.editor.LockAdvancedEditorActivity;
import org.lansaza.lib.editor.expression.samples.Sample;
import org.lansaza.lib.render.RenderModule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A formula typed in the editor's formula dialog shows its live result, and the cursor inside a
 * function call shows that function's signature.
 * Pending: the launcher editor's root settings pages (settings/*PrefFragment) are not built yet, so
 * the editor activity that hosts the dialog stops in its setup.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionEditorDialogTest {

    /** The editor starts the brokers; they are released with it so no receiver outlives this test. */
    @org.junit.After
    public void releaseBrokers() {
        org.lansaza.lib.brokers.BrokerManager.release();
    }

    private static ExpressionEditorDialog openDialog() {
        EditorTestHost.introSeen();
        LockAdvancedEditorActivity activity = Robolectric.buildActivity(LockAdvancedEditorActivity.class).setup().get();
        // Idling runs the work the activity posted during setup before the preset is read.
        shadowOf(Looper.getMainLooper()).idle();
        RenderModule root = EditorContext.getInstance(activity).getPreset().getRootModule();
        String tag = activity.openModuleEditor(ExpressionEditorDialog.class, root)
                .putString("org.lansaza.args.editor.PREF_KEY", "test_formula")
                .putString("org.lansaza.args.editor.PREF_CONTEXT", "formula")
                .show();
        shadowOf(Looper.getMainLooper()).idle();
        // show() returns the tag the dialog fragment was added under, so the fragment is looked up
        // by it.
        return (ExpressionEditorDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aTypedFormulaShowsItsResultAndFunctionHelp() {
        ExpressionEditorDialog dialog = openDialog();

        EditText edit = dialog.getView().findViewById(R.id.edit);
        // The preview must read 14, not 20, so multiplication binds before addition: 3*4 is 12,
        // plus 2.
        edit.setText("$2+3*4$");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14", ((TextView) dialog.getView().findViewById(R.id.preview)).getText().toString());

        edit.setText("$tc(up, abc)$");
        // Offset 5 falls between the u and p of "up", inside the tc( call, so the hint above the
        // field shows that function. The preview shows abc in upper case.
        edit.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = dialog.getView().findViewById(R.id.edit_hint_top);
        assertTrue(hint.getText().toString(), hint.getText().toString().startsWith("tc("));
        assertEquals("ABC", ((TextView) dialog.getView().findViewById(R.id.preview)).getText().toString());
    }

    @Test
    public void aSavedFaveShowsItsDeleteIcon() throws Exception {
        ExpressionEditorDialog dialog = openDialog();
        Sample.addFave(dialog.requireContext(), "$df(hh)$", "Hour");
        dialog.showSample(Uri.parse("samples://org.lansaza.faves"));
        RecyclerView list = null;
        // The favourites list fills later in a child fragment. Each round sleeps, idles the
        // looper, then measures and lays the list out at 1080 wide and at most 1920 high, because
        // a RecyclerView creates child views only during layout. The loop runs at most 200 rounds.
        for (int i = 0; i < 200 && (list == null || list.getChildCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list = dialog.getChildFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.list);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        ImageView delete = list.getChildAt(0).findViewById(R.id.action_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertNotNull(delete.getDrawable());
    }
}

package org.lansaza.lib.editor.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.EditorTestHost;
import org.lansaza.lib.editor.LockAdvancedEditorActivity;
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

    @Test
    public void aTypedFormulaShowsItsResultAndFunctionHelp() {
        EditorTestHost.introSeen();
        LockAdvancedEditorActivity activity = Robolectric.buildActivity(LockAdvancedEditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RenderModule root = EditorContext.getInstance(activity).getPreset().getRootModule();
        String tag = activity.openModuleEditor(ExpressionEditorDialog.class, root)
                .putString("org.lansaza.args.editor.PREF_KEY", "test_formula")
                .putString("org.lansaza.args.editor.PREF_CONTEXT", "formula")
                .show();
        shadowOf(Looper.getMainLooper()).idle();
        ExpressionEditorDialog dialog = (ExpressionEditorDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);

        EditText edit = dialog.getView().findViewById(R.id.edit);
        edit.setText("$2+3*4$");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14", ((TextView) dialog.getView().findViewById(R.id.preview)).getText().toString());

        edit.setText("$tc(up, abc)$");
        edit.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = dialog.getView().findViewById(R.id.edit_hint_top);
        assertTrue(hint.getText().toString(), hint.getText().toString().startsWith("tc("));
        assertEquals("ABC", ((TextView) dialog.getView().findViewById(R.id.preview)).getText().toString());
    }
}

/*
 * Screen with two text fields for a variable name and value, which finish() packs into the plug-in
 * result with a short blurb. The fields are prefilled from the incoming bundle when it passes
 * TaskerExtras validation.
 */
package org.lansaza.lib.editor.tasker;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.tasker.TaskerExtras;

/**
 * This is the "Edit" activity for a Tasker Action.
 */
public class EditVarActivity extends BaseTaskerActivity {
    private static final String TAG = KLog.tagFor(EditVarActivity.class);

    @Override
    public void finish() {
        // Runs on every exit through finish(), including home and save. A result is set only when
        // the user did not cancel and both fields are non-empty; otherwise the caller receives the
        // platform default RESULT_CANCELED.
        if (!isCancelled()) {
            String varName = ((EditText) findViewById(AppResources.IdRes.var_name))
                    .getText().toString();
            String varValue = ((EditText) findViewById(AppResources.IdRes.var_value))
                    .getText().toString();

            if (varName.length() > 0 && varValue.length() > 0) {
                Intent returnIntent = new Intent();
                returnIntent
                        .putExtra(
                                "com.twofortyfouram.locale.intent.extra.BUNDLE",
                                TaskerExtras.newVariableBundle(getApplicationContext(), varName, varValue));

                // Example: a 50-character name gives a 55-character blurb, and truncate keeps its
                // first 50 characters.
                String blurb = "Set: " + varName;
                returnIntent.putExtra(
                        "com.twofortyfouram.locale.intent.extra.BLURB",
                        truncate(blurb));
                setResult(RESULT_OK, returnIntent);
            }
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getBundleExtra(
                "com.twofortyfouram.locale.intent.extra.BUNDLE");

        setContentView(AppResources.LayoutIds.kw_activity_tasker_var);

        // Prefill only on a fresh start; after recreation the text fields restore their own saved
        // text.
        if (savedInstanceState == null) {
            if (TaskerExtras.isValidVariableBundle(extras)) {
                ((EditText) findViewById(AppResources.IdRes.var_name)).setText(extras.getString("org.lansaza.tasker.VAR_NAME"));
                ((EditText) findViewById(AppResources.IdRes.var_value)).setText(extras.getString("org.lansaza.tasker.VAR_VALUE"));
            }
        }
    }

    /**
     * Lengths up to 50 are returned unchanged; longer strings keep their first 50 characters.
     */
    static String truncate(String value) {
        if (value.length() > 50) {
            return value.substring(0, 50);
        }
        return value;
    }
}

/*
 * Shows a setting whose editing is handed to an editor fragment class chosen by the caller. The
 * stored string is displayed either as is or through an optional Formatter. Callers configure it
 * fluently with setDialogClass and setFormatter. Until a dialog class is set, tapping the value
 * does nothing.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;

@SuppressLint("ViewConstructor")
public final class DialogClassPreference extends BasePreference<DialogClassPreference> implements View.OnClickListener {

    private TextView valueView;
    private Formatter formatter;
    private Class<? extends ModuleEditorFragment> dialogClass;

    public DialogClassPreference(@NonNull BasePrefFragment fragmentContext, @NonNull String key) {
        super(fragmentContext, key);
        this.valueView = findViewById(R.id.value);
    }

    @Override
    protected boolean isClearable() {
        return false;
    }

    public DialogClassPreference setDialogClass(Class<? extends ModuleEditorFragment> dialogClass) {
        this.dialogClass = dialogClass;
        return this;
    }

    /**
     * Setting a formatter does not refresh the row, so the new text appears only on the next
     * invalidate.
     */
    public DialogClassPreference setFormatter(Formatter formatter) {
        this.formatter = formatter;
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        // Without a formatter the raw stored string is shown. With one, the formatter gets that
        // string and its result is displayed.
        if (formatter != null) {
            return formatter.format(getStringValue());
        } else {
            return getStringValue();
        }
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onValueClick(int buttonId) {
        // With no class set the click is ignored. Otherwise the chosen editor opens with its
        // preview enabled.
        if (dialogClass != null) {
            newEditorArgs(dialogClass).showPreview().show();
        }
    }

    /**
     * Maps the stored string to the text shown in the row.
     */
    public interface Formatter {
        String format(String value);
    }
}

/*
 * Preference row that shows its value as text and, on tap, opens a dialog class supplied by the
 * caller. An optional TextFormatter changes only the displayed text, not the stored value.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.BaseValueDialog;
import org.lansaza.lib.editor.settings.BasePrefFragment;

@SuppressLint("ViewConstructor")
public final class DialogPreference extends BasePreference<DialogPreference> implements View.OnClickListener {

    public interface TextFormatter {
        String format(String input);
    }

    private TextView valueView;
    /**
     * When this is null, taps do nothing, so callers must call setDialogClass for the row to be
     * editable.
     */
    private Class<? extends BaseValueDialog> dialogClass;
    private TextFormatter formatter;

    public DialogPreference(@NonNull BasePrefFragment fragment, @NonNull String preferenceKey) {
        super(fragment, preferenceKey);
        valueView = (TextView)findViewById(R.id.value);
    }

    @Override
    protected boolean allowsFormula() {
        return false;
    }

    public DialogPreference setDialogClass(Class<? extends BaseValueDialog> cls) {
        this.dialogClass = cls;
        return this;
    }

    public DialogPreference setFormatter(TextFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    /**
     * The formatter receives the raw stored string. Without one, the stored string is shown
     * unchanged.
     */
    @Override
    protected CharSequence getSummary() {
        if (formatter != null) {
            return formatter.format(getStringValue());
        } else {
            return getStringValue();
        }
    }

    @Override
    public void invalidate() {
        // Copies the same text that getSummary returns into the inline value view.
        if (valueView != null) {
            valueView.setText(getSummary());
        }
        super.invalidate();
    }

    @Override
    protected void onItemClicked(int row) {
        if (dialogClass != null) {
            createFormulaBuilder(dialogClass).asPreview().show();
        }
    }
}

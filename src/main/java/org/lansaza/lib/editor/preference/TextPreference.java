/*
 * Edits a text setting whose value may be a formula. The row shows one of three things: the value
 * evaluated by an ExpressionTemplate, the raw text when rawValue is set, or a fixed mask when
 * masked is set. Tapping opens the expression editor. Constants given through setConstants are
 * loaded as parser variables for the row and also passed to the editor. The flag setters are
 * fluent and do not refresh the row themselves.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.FragmentLauncher;
import org.lansaza.lib.editor.expression.ExpressionEditorDialog;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.parser.ExpressionTemplate;

@SuppressLint("ViewConstructor")
public final class TextPreference extends BasePreference<TextPreference> implements View.OnClickListener {

    private TextView valueView;
    private ExpressionTemplate parser;
    private Bundle constants;

    private boolean rawValue = false;
    private boolean masked = false;
    private boolean bbcode = false;

    public TextPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        this.valueView = findViewById(R.id.value);
        this.parser = new ExpressionTemplate(getKContext());
    }

    @Override
    protected boolean isClearable() {
        return true;
    }

    public TextPreference setConstants(@Nullable Bundle constants) {
        this.constants = constants;
        if (constants != null) {
            for (String key : constants.keySet()) {
                // Nothing here removes variables set by an earlier call. Passing null stores null
                // and leaves the parser's variables as they were.
                parser.setVariable(key, constants.get(key));
            }
        }
        return this;
    }

    public TextPreference setRawValue(boolean rawValue) {
        this.rawValue = rawValue;
        return this;
    }

    public TextPreference setMasked(boolean masked) {
        this.masked = masked;
        return this;
    }

    public TextPreference setBbcode(boolean bbcode) {
        this.bbcode = bbcode;
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        String value = getStringValue();
        if (value != null && value.length() > 0) {
            // Masking takes priority over the raw and evaluated displays, so a masked value is
            // never evaluated for the row.
            if (masked) {
                return "*****";
            } else if (!rawValue && parser != null) {
                // The formula is evaluated again on every refresh, so the row shows its result at
                // that moment.
                parser.setText(value);
                return parser.evaluate();
            }
        } else {
            // A null or empty value shows an empty row.
            return "";
        }
        // Reached only for a non-empty, unmasked value with rawValue set, because parser is
        // assigned in the constructor. The text is shown unevaluated.
        return value;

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
        FragmentLauncher builder = newEditorArgs(ExpressionEditorDialog.class);

        if (constants != null) {
            builder.putBundle("constants", constants);
        }

        if (bbcode) {
            // The editor receives bbcode as the string 1 only when enabled. Otherwise the key is
            // absent.
            builder.putString("bbcode", "1");
        }

        builder.showPreview().show();
    }

    @Override
    protected void onGlobalClick() {
        showGlobalPicker(GlobalType.TEXT);
    }
}

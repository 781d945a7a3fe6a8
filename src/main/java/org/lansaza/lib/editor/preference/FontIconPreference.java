/*
 * Editor row for picking one icon from a font icon set: the stored string value is shown
 * capitalized, and a tap opens FontIconPickerFragment full screen. setSetKey records a set key and
 * refreshes the text, and that key is passed to the picker as a string argument. Formulas are
 * allowed, with a tip string, while globals are not.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.fonticons.FontIconPickerFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.utils.StringHelper;

@SuppressLint("ViewConstructor")
public final class FontIconPreference extends Preference<FontIconPreference> {

    private TextView valueView;
    private String setKey;

    public FontIconPreference(@NonNull BasePrefFragment bpf, @NonNull String key) {
        super(bpf, key);
        valueView = (TextView)findViewById(R.id.value);
    }

    public FontIconPreference setSetKey(String setKey) {
        this.setKey = setKey;
        invalidate();
        return this;
    }

    @Override
    protected void onClick(int id) {
        openFontIconPicker();
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected boolean supportsFormulas() {
        return true;
    }

    @Override
    protected String getFormulaTip() {
        return getResources().getString(R.string.editor_settings_fonticon_formula_tip);
    }

    @Override
    protected CharSequence getDisplayValue() {
        // Null or empty values show as an empty string, so capitalize only receives non-empty
        // text.
        String value = getStringValue();
        return TextUtils.isEmpty(value) ? "" : StringHelper.capitalize(value);
    }

    @Override
    public boolean supportsGlobals() {
        return false;
    }

    private void openFontIconPicker() {
        getFragmentBuilder(FontIconPickerFragment.class)
                .setStringArgument("org.lansaza.editor.FONTSET_PREF", this.setKey)
                .setFullScreen()
                .addToStack();
    }
}

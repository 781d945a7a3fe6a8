/*
 * Editor row for a font file setting: a tap opens LocalFontPickerFragment full screen, and the
 * stored path is shown through FileHelper's display-name formatting. Unlike the icon set rows it
 * supports globals, and the global picker offers only globals of type FONT.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.widget.TextView;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.fonts.LocalFontPickerFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.FileHelper;

/**
 * Preference to show a Font List combo
 *
 */
@SuppressLint("ViewConstructor")
public final class FontListPreference extends Preference<FontListPreference> {

    private TextView valueView;

    public FontListPreference(@NonNull BasePrefFragment bpl, String key) {
        super(bpl, key);
        valueView = (TextView)findViewById(R.id.value);
    }

    @Override
    protected void onClick(int id) {
        openLocalFontPicker();
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected CharSequence getDisplayValue() {
        String font = getStringValue();
        // The raw value, even when null, is passed straight to getFileDisplayName, so that helper
        // decides what an unset font shows.
        return FileHelper.getFileDisplayName(font);
    }

    @Override
    public boolean supportsGlobals() {
        return true;
    }


    @Override
    protected void onGlobalClick() {
        showGlobalPickerDialog(GlobalType.FONT);
    }

    private void openLocalFontPicker() {
        getFragmentBuilder(LocalFontPickerFragment.class)
                .setFullScreen()
                .addToStack();
    }
}

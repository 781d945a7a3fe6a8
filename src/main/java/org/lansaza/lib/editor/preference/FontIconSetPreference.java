/*
 * Editor row that shows the chosen font icon set and, on tap, opens FontIconSetPickerFragment full
 * screen with no arguments. The stored string is treated as a file path, and only its simple name
 * is displayed, capitalized. Globals are disabled for this row.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.widget.TextView;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.FontIconSetPickerFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.utils.FileHelper;
import org.lansaza.lib.utils.StringHelper;

@SuppressLint("ViewConstructor")
public final class FontIconSetPreference extends Preference<FontIconSetPreference> {

    private TextView valueView;

    public FontIconSetPreference(@NonNull BasePrefFragment bpl, @NonNull String key) {
        super(bpl, key);
        valueView = (TextView)findViewById(R.id.value);
    }
    
    @Override
    protected void onClick(int id) {
        openFontIconSetPicker();
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected CharSequence getDisplayValue() {
        String fontsSet = getStringValue();
        // Only null yields an empty string; an empty value still goes through getFileSimpleName
        // and capitalize.
        return fontsSet != null ?
                StringHelper.capitalize(FileHelper.getFileSimpleName(fontsSet))
                : "";
    }

    @Override
    public boolean supportsGlobals() {
        return false;
    }

    private void openFontIconSetPicker() {
        getFragmentBuilder(FontIconSetPickerFragment.class)
                .setFullScreen()
                .addToStack();
    }

}

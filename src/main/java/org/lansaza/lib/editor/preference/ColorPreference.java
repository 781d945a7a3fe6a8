/*
 * Edits a color setting. The row shows the stored value as text next to a swatch painted with its
 * integer form. Tapping the value opens the color picker editor, seeded with the current string.
 * The constructor binds the two views from the layout that createView inflates, and the null check
 * in invalidate covers any call made before they are assigned. The global button offers only color
 * globals.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;

@SuppressLint("ViewConstructor")
public final class ColorPreference extends BasePreference<ColorPreference> implements View.OnClickListener {

    private TextView valueView;

    private ImageView sampleView;

    public ColorPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        valueView = findViewById(R.id.value);
        sampleView = findViewById(R.id.sample);
        // The swatch sends its clicks to this preference through the View.OnClickListener contract
        // the class declares.
        sampleView.setOnClickListener(this);
        setIcon(CommunityMaterial.Icon2.cmd_palette_advanced);
    }

    @Override
    public boolean isValueEditable() {
        return true;
    }

    @Override
    public boolean isClearable() {
        return true;
    }

    @Override
    protected View createView(Context context) {
        return inflate(context, R.layout.kw_preference_color, null);
    }

    @Override
    protected CharSequence getDisplayValue() {
        return getStringValue();
    }

    @Override
    protected String getFormulaTip() {
        return getResources().getString(R.string.editor_text_formula_return_color);
    }

    @Override
    public void invalidate() {
        if (valueView != null && sampleView != null) {
            valueView.setText(getDisplayValue());
            // Black is the fallback passed to getIntValue, so a value that cannot be read as a
            // color paints a black swatch.
            sampleView.setBackgroundColor(getIntValue(Color.BLACK));
        }
        super.invalidate();
    }

    @Override
    protected void onValueClick(int buttonId) {
        Bundle args = new Bundle();
        String currentColor = getStringValue();
        // The color extra is added only when a current value exists, so with no value the picker
        // opens without a preset color.
        if (currentColor != null) {
            args.putString("org.lansaza.extra.COLOR_PICKER_COLOR", currentColor);
        }
        openEditor("org.lansaza.DIALOG_COLOR_PICKER", args);
    }

    @Override
    protected void onGlobalClick() {
        showGlobalPicker(GlobalType.COLOR);
    }
}

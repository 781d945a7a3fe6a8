/*
 * A FrameLayout that inflates a color picker layout into itself and keeps the picker, the old and
 * new color panels, the hex field and four helper swatches in step. Changes meet in
 * onColorChanged, which runs for picker changes, setColor, swatch clicks and spinner mode changes;
 * it repaints the new panel, fills the swatches with recent colors or a scheme derived from the
 * color, and rewrites the hex field. Typing in the hex field parses the text and pushes it into
 * the picker. Clicking the new panel stores the mode and recent colors in SharedPreferences and
 * reports the color to the OnColorSelectedListener. The view fields stay null until
 * onFinishInflate assigns them, and the public methods rely on that having happened.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import org.lansaza.lib.AppResources.IdRes;
import org.lansaza.lib.AppResources.LayoutIds;
import org.lansaza.lib.utils.Colour;
import org.lansaza.lib.utils.UnitHelper;

/**
 * <p>
 * A dialog view that prompts the user for a color.
 * </p>
 */
public class ColorPickerDialogView extends FrameLayout implements ColorPickerView.OnColorChangedListener,
        View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener {
    private static final String PREF_RECENTS_KEY = "recents";

    /**
     * Used as the SharedPreferences file name, not as a key inside the file.
     */
    private static final String PREF_COLOR_KEY = "color";

    private static final String PREF_MODE_KEY = "mode";

    /**
     * Mode values equal helper spinner positions: onItemSelected stores the position as the mode,
     * and onFinishInflate selects the saved mode back in the spinner.
     */
    private static final int MODE_MONOCHROMATIC = 4;

    private static final int MODE_TRIAD = 3;

    private static final int MODE_ANALOGOUS = 2;

    private static final int MODE_COMPLEMENTARY = 1;

    private static final int MODE_NONE = 0;

    /**
     * May stay null; onClick checks it before notifying.
     */
    private OnColorSelectedListener colorSelectedListener;

    private ColorPickerView colorPickerView;

    private ColorPickerPanelView oldColorPanel;

    private ColorPickerPanelView newColorPanel;

    private TextView oldHexLabel;

    private EditText newHexField;

    /**
     * The spinner and the four helper panels may be absent from the layout, so each use is
     * null-checked.
     */
    private Spinner helperSpinner;

    private ColorPickerPanelView helperColor1;

    private ColorPickerPanelView helperColor2;

    private ColorPickerPanelView helperColor3;

    private ColorPickerPanelView helperColor4;

    private int colorMode = MODE_NONE;

    /**
     * Swatch colors shown in MODE_NONE; the defaults are replaced by saved values that parse. Four
     * entries match the four panels indexed in applyHelperColors.
     */
    private int[] recentColors = new int[] {
            0xFFFFFF00,
            0xFFFF0000,
            0xFF0000FF,
            0xFF888888
    };

    /**
     * True while onTextChanged pushes typed text into the picker, so that onColorChanged leaves
     * the field being edited alone.
     */
    private boolean updatingHex = false;

    public ColorPickerDialogView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ColorPickerDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public ColorPickerDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    // Inflates the base container
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the layout's views children of this FrameLayout, so findViewById
        // on this finds them.
        inflater.inflate(LayoutIds.kw_dialog_color_picker, this, true);
    }

    /**
     * Paints the swatches from hc[0] to hc[3], so hc needs four entries whenever a panel exists.
     * With mixAlpha each entry's alpha is replaced in place by the alpha of getColor(): alpha 0x80
     * with scheme entry 0xFF00FF00 gives 0x8000FF00. recentColors is passed with false so its
     * stored alphas are kept.
     */
    private void applyHelperColors(int[] hc, boolean mixAlpha) {
        if (mixAlpha) {
            for (int i = 0; i < hc.length; i ++) {
                hc[i] = Color.argb(Color.alpha(getColor()), Color.red(hc[i]), Color.green(hc[i]), Color.blue(hc[i]));
            }
        }
        if (helperColor1 != null) {
            helperColor1.setColor(hc[0]);
        }
        if (helperColor2 != null) {
            helperColor2.setColor(hc[1]);
        }
        if (helperColor3 != null) {
            helperColor3.setColor(hc[2]);
        }
        if (helperColor4 != null) {
            helperColor4.setColor(hc[3]);
        }
    }

    private void updateHexText(int color) {
        // Removing this watcher first stops setText from firing onTextChanged and reparsing the
        // text just generated; it is added back afterwards.
        newHexField.removeTextChangedListener(this);
        newHexField.setText(UnitHelper.colorToHexArgb(color).toUpperCase(Locale.getDefault()));
        newHexField.addTextChangedListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        colorPickerView = findViewById(IdRes.color_picker_view);
        oldColorPanel = findViewById(IdRes.old_color_panel);
        newColorPanel = findViewById(IdRes.new_color_panel);

        oldHexLabel = findViewById(IdRes.old_hex_val);
        newHexField = findViewById(IdRes.new_hex_val);

        helperSpinner = findViewById(IdRes.helper_spinner);
        helperColor1 = findViewById(IdRes.helper_color_1);
        helperColor2 = findViewById(IdRes.helper_color_2);
        helperColor3 = findViewById(IdRes.helper_color_3);
        helperColor4 = findViewById(IdRes.helper_color_4);

        // Hex input without suggestions, at most 9 characters
        newHexField.setInputType(InputType.TYPE_NULL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        newHexField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });

        colorPickerView.setAlphaSliderVisible(true);
        // Done on the keyboard only hides it and consumes the action; the color is committed only
        // by clicking the new panel, and other actions return false for default handling.
        newHexField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Restores the mode and recents saved by saveState as semicolon-separated decimal ints,
        // e.g. 0xFFFF0000 as "-65536". An entry that fails to parse, or is missing because fewer
        // than four values were saved, raises an exception that is caught, so that slot keeps its
        // default.
        SharedPreferences prefs = getSharedPreferences();
        colorMode = prefs.getInt(PREF_MODE_KEY, MODE_NONE);
        String saved = prefs.getString(PREF_RECENTS_KEY, null);
        if (saved != null) {
            String[] values = saved.split(";");
            for (int i = 0; i < recentColors.length; i ++) {
                try {
                    recentColors[i] = Integer.parseInt(values[i]);
                } catch (Exception e) {
                    // Ignore
                }
            }
        }

        // All swatches share this view's onClick, which applies the clicked panel's color.
        if (helperColor1 != null)
            helperColor1.setOnClickListener(this);
        if (helperColor2 != null)
            helperColor2.setOnClickListener(this);
        if (helperColor3 != null)
            helperColor3.setOnClickListener(this);
        if (helperColor4 != null)
            helperColor4.setOnClickListener(this);

        if (helperSpinner != null) {
            helperSpinner.setOnItemSelectedListener(this);
            helperSpinner.setSelection(colorMode);
        }

        // Both panels also go to onClick, where the new panel's id separates committing a color
        // from picking one.
        oldColorPanel.setOnClickListener(this);
        newColorPanel.setOnClickListener(this);
        colorPickerView.setOnColorChangedListener(this);

    }

    private SharedPreferences getSharedPreferences() {
        // Private preferences file shared by every instance of this view within the app.
        return getContext().getSharedPreferences(PREF_COLOR_KEY, Context.MODE_PRIVATE);
    }

    private int getPickerColor() {
        return colorPickerView.getColor();
    }

    public int getColor() {
        // Reads the hex field text through parseColorOrDefault, with the picker's color as the
        // default, so the field takes precedence over the picker.
        return UnitHelper.parseColorOrDefault(newHexField.getText().toString(), getPickerColor());
    }

    /**
     * Sets the starting color: the old panel and its label keep it for comparison, while the
     * picker and, through onColorChanged, the new panel, swatches and hex field move to it. The
     * label is not uppercased, unlike the hex field.
     */
    public void setColor(int color) {
        oldColorPanel.setColor(color);
        if (oldHexLabel != null)
            oldHexLabel.setText(UnitHelper.colorToHexArgb(color));
        colorPickerView.setColor(color);
        onColorChanged(color);
    }

    public void setOnColorSelected(OnColorSelectedListener onSelect) {
        this.colorSelectedListener = onSelect;
    }

    /**
     * Modes other than MODE_NONE take the scheme from Colour.getColorScheme for the new color and
     * apply the current alpha; a mode value outside 0 to 4 leaves the swatches unchanged.
     */
    @Override
    public void onColorChanged(int color) {
        newColorPanel.setColor(color);

        if (colorMode == MODE_NONE) {
            applyHelperColors(recentColors, false);
        } else if (colorMode == MODE_COMPLEMENTARY) {
            applyHelperColors(Colour.getColorScheme(color, Colour.ColorScheme.ColorSchemeComplementary), true);
        } else if (colorMode == MODE_ANALOGOUS) {
            applyHelperColors(Colour.getColorScheme(color, Colour.ColorScheme.ColorSchemeAnalagous), true);
        } else if (colorMode == MODE_TRIAD) {
            applyHelperColors(Colour.getColorScheme(color, Colour.ColorScheme.ColorSchemeTriad), true);
        } else if (colorMode == MODE_MONOCHROMATIC) {
            applyHelperColors(Colour.getColorScheme(color, Colour.ColorScheme.ColorSchemeMonochromatic), true);
        }

        // Skipped while the change comes from typing, so the partial text and caret in the field
        // are not replaced.
        if (!updatingHex) {
            updateHexText(color);
        }
    }

    @Override
    public void onClick(View v) {
        // Committing: saveState runs before the listener is told; the color is read once so both
        // see the same value.
        if (v.getId() == IdRes.new_color_panel) {
            int color = getColor();
            saveState();
            if (colorSelectedListener != null) {
                colorSelectedListener.onColorSelected(color);
            }
        } else {
            // Any other clicked view is one of the panels registered in onFinishInflate, so the
            // cast holds; its color becomes the picker's color.
            int color = ((ColorPickerPanelView)v).getColor();
            colorPickerView.setColor(color);
            onColorChanged(color);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The spinner position is taken as the mode directly, so the adapter's item order must
        // follow the MODE_ values. commit() writes at once, and the swatches are recomputed from
        // the picker color rather than the hex field.
        colorMode = position;
        getSharedPreferences().edit().putInt(PREF_MODE_KEY, colorMode).commit();
        onColorChanged(getPickerColor());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Nothing to do
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Nothing to do
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A parse result of 0 is treated as no color and ignored, so fully transparent black
        // 0x00000000 cannot be entered by typing. updatingHex stays true across the picker update
        // so a callback it causes does not rewrite the field.
        if (s.length() > 5 || s.length() < 10) {
            try {
                updatingHex = true;
                int newColor = UnitHelper.parseColorOrDefault(s.toString(), 0);
                if (newColor != 0) {
                    colorPickerView.setColor(newColor, true);
                }
                updatingHex = false;
            } catch (IllegalArgumentException e) {
                // Ignore invalid color text
            }
        }
    }

    /**
     * Removes click handling from both panels, so clicking the new panel no longer saves or
     * notifies, and hides the old panel and label; INVISIBLE keeps their space in the layout.
     */
    public void hideOldColor() {
        oldColorPanel.setOnClickListener(null);
        newColorPanel.setOnClickListener(null);

        oldColorPanel.setVisibility(View.INVISIBLE);
        oldHexLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns without writing when the color is already a recent. Otherwise the new color goes
     * first, followed by the first three recents, and the oldest drops: new 0xFF00FF00 with the
     * defaults saves "-16711936;-256;-65536;-16776961". recentColors in memory is unchanged until
     * onFinishInflate reads the preferences again, and apply() writes in the background, unlike
     * commit() in onItemSelected.
     */
    public void saveState() {

        int color = getColor();
        for (int c: recentColors) {
            if (color == c) {
                return;
            }
        }

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(PREF_MODE_KEY, colorMode);
        String saved = Integer.toString(color);
        for (int i = 0; i < Math.min(3, recentColors.length); i ++ ) {
            saved += ";" + recentColors[i];
        }
        editor.putString(PREF_RECENTS_KEY, saved);
        editor.apply();
    }

    /**
     * Interface that a class must implement to get notified of the selected color.
     */
    public interface OnColorSelectedListener {
        /**
         * Notifies the class implementing the interface that a color
         * has been selected.
         *
         * @param color The color selected by the user.
         */
        void onColorSelected(int color);
    }
}

/*
 * Edits a number through a SeekBar, plus and minus buttons, and a numeric input dialog, all of
 * which write through setValue. The SeekBar works on an offset scale from 0 to maxValue minus
 * minValue, so invalidate subtracts minValue when moving the thumb and onProgressChanged adds it
 * back. Dialog input arrives through SeekBarInputCallback and onInputEntered, and text that does
 * not parse is ignored.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.IconUtils;
import org.lansaza.time.text.NumberFormatter;

/**
 * A preference that allows to specify a number using a SeekBar
 */
@SuppressLint("ViewConstructor")
public final class SeekBarPreference extends BasePreference<SeekBarPreference> implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * minValue and maxValue set the SeekBar range and clamp the plus and minus steps.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    private SeekBar seekBar;
    private TextView valueView;
    /**
     * Read by the progress and stop-touch callbacks to choose between saving on every change and
     * saving once on release.
     */
    private boolean trackingTouch = false;

    public SeekBarPreference(@NonNull BasePrefFragment parent, @NonNull String key) {
        super(parent, key);

        this.valueView = (TextView) findViewById(AppResources.id.value);
        this.seekBar = (SeekBar) findViewById(AppResources.id.seekbar);

        findViewById(AppResources.id.action_add).setOnClickListener(this);
        findViewById(AppResources.id.action_remove).setOnClickListener(this);
        ((ImageView) findViewById(AppResources.id.action_add)).setImageDrawable(IconUtils.INSTANCE.getIcon(CommunityMaterial.Icon2.cmd_plus, getContext()));
        ((ImageView) findViewById(AppResources.id.action_remove)).setImageDrawable(IconUtils.INSTANCE.getIcon(CommunityMaterial.Icon2.cmd_minus, getContext()));

    }

    @Override
    public boolean isValueEditable() {
        return true;
    }

    @Override
    public boolean isClearable() {
        return true;
    }

    public SeekBarPreference setMinValue(int minValue) {
        this.minValue = minValue;
        invalidate();
        return this;
    }

    public SeekBarPreference setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
        return this;
    }

    @Override
    protected int getValueGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    }

    @Override
    protected View createView(Context context) {
        return View.inflate(context, AppResources.layout.kw_preference_seekbar, null);
    }

    @Override
    protected CharSequence getDisplayValue() {
        return NumberFormatter.format(getFloatValue(), 3);
    }

    @Override
    protected String getFormulaTip() {
        return String.format("%s %d-%d", getResources().getString(AppResources.string.editor_text_formula_return_progress), minValue, maxValue);
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            // The row shows the value with a precision argument of 1, while getDisplayValue passes
            // 3.
            valueView.setText(NumberFormatter.format(getFloatValue(), 1));
        }
        if (seekBar != null) {
            // The listener is detached while max and progress are set, so these changes made in
            // code do not run onProgressChanged. For min -10, max 10 and value 3, the bar gets max
            // 20 and progress 13.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setMax(maxValue - minValue);
            seekBar.setProgress((int)getFloatValue() - minValue);
            seekBar.setOnSeekBarChangeListener(this);
        }
        super.invalidate();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onValueClick(int index) {
        if (index == AppResources.id.action_add && seekBar != null) {
            // Steps by 1 and clamps to the range: with maxValue 10 and value 9.5, a plus tap
            // stores 10.
            setValue(Math.min(maxValue, getFloatValue() + 1));
        } else if ( index == AppResources.id.action_remove && seekBar != null) {
            setValue(Math.max(minValue, getFloatValue() - 1));
        } else {
            // Any other index opens a decimal input dialog prefilled with the current value.
            String currentValue = NumberFormatter.format(getFloatValue(),3);
            new MaterialDialog.Builder(getContext())
                    .title(getTitle())
                    .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    .input(currentValue, currentValue, new SeekBarInputCallback(this))
                    .show();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, final boolean drag) {
        // Turns progress back into a value: progress 13 with minValue -10 gives 3.
        int unsignedValue = i + minValue;
        // While trackingTouch is false, each drag by the user stores its value at once; other
        // progress changes only update the shown number.
        if (drag && !trackingTouch) {
            setValue(unsignedValue);
        } else if (valueView != null) {
            valueView.setText(NumberFormatter.format(unsignedValue, 1));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (trackingTouch) {
            setValue(seekBar.getProgress() + minValue);
        }
    }

    @Override
    protected void onGlobalClick() {
        showGlobalPicker(GlobalType.NUMBER);
    }

    public static void onInputEntered(
            SeekBarPreference preference,
            MaterialDialog dialog,
            CharSequence input) {
        preference.applyInput(dialog, input);
    }

    private void applyInput(MaterialDialog dialog, CharSequence input) {
        try {
            // Input outside minValue and maxValue is stored as typed, and text that is not a
            // number leaves the value unchanged.
            setValue(Float.parseFloat(input.toString()));
        } catch (NumberFormatException e) {
            // Ignore wrong values
        }
    }
}

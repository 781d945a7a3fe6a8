/*
 * Numeric preference with plus, minus and fast-step buttons, a tap-to-type dialog, and support for
 * formula and NUMBER global bindings. Button taps reach the base class's final onClick, which
 * forwards their ids to onValueClick. Each step passes through MathUtils.clampFloat with minValue
 * and maxValue and is stored with setValue. invalidate redraws the number and enables or disables
 * the buttons against the bounds.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.time.text.NumberFormatter;

@SuppressLint("ViewConstructor")
public final class NumberPreference extends BasePreference<NumberPreference> implements View.OnClickListener {

    private int      minValue;
    private int      maxValue;
    private int      fastStep;
    private TextView valueView;

    public NumberPreference(@NonNull BasePrefFragment fragment, @NonNull String variableId) {
        super(fragment, variableId);
        // The defaults leave the range at the int extremes and set the fast step to 20.
        minValue = Integer.MIN_VALUE;
        maxValue = Integer.MAX_VALUE;
        fastStep = 20;

        valueView = findViewById(R.id.value);
        // The four buttons use this as their listener, so their taps go through
        // BasePreference.onClick and are ignored while the row is locked.
        findViewById(R.id.action_add).setOnClickListener(this);
        findViewById(R.id.action_remove).setOnClickListener(this);
        findViewById(R.id.action_fast_add).setOnClickListener(this);
        findViewById(R.id.action_fast_remove).setOnClickListener(this);

        setViewIcon(R.id.action_add, CommunityMaterial.Icon2.cmd_plus);
        setViewIcon(R.id.action_remove, CommunityMaterial.Icon2.cmd_minus);
        setViewIcon(R.id.action_fast_add, CommunityMaterial.Icon.cmd_fast_forward);
        setViewIcon(R.id.action_fast_remove, CommunityMaterial.Icon2.cmd_rewind);
    }

    /**
     * Text that Float.parseFloat rejects is dropped, and the stored value stays unchanged.
     */
    private void applyInput(MaterialDialog dialog, CharSequence input) {
        try {
            float number = Float.parseFloat(input.toString());
            setValue(number);
        } catch (NumberFormatException ex) {
            // Not a number, discard
        }
    }

    /**
     * Example: with maxValue 100 and a stored 100, both add buttons are dimmed; at 99 they stay
     * enabled.
     */
    private void updateButtons() {
        float value = getFloatValue();
        setViewEnabled(R.id.action_add, value < maxValue);
        setViewEnabled(R.id.action_fast_add, value < maxValue);
        setViewEnabled(R.id.action_remove, getFloatValue() > minValue);
        setViewEnabled(R.id.action_fast_remove, getFloatValue() > minValue);
    }

    @Override
    public boolean isValueEditable() {
        return true;
    }

    @Override
    public boolean isClearable() {
        return true;
    }

    public final NumberPreference setMaxValue(int value) {
        maxValue = value;
        invalidate();
        return this;
    }

    public final NumberPreference setMinValue(int value) {
        minValue = value;
        invalidate();
        return this;
    }

    public final NumberPreference setFastStep(int value) {
        fastStep = value;
        invalidate();
        return this;
    }

    @Override
    protected View createView(Context context) {
        return View.inflate(context, R.layout.kw_preference_number, null);
    }

    @Override
    protected CharSequence getDisplayValue() {
        return NumberFormatter.format(getFloatValue(), 3);
    }

    @Override
    protected String getFormulaTip() {
        // With the defaults this shows the int extremes; with 0 and 100 the tip ends in 0-100.
        String range = String.format("%d-%d", minValue, maxValue);
        return String.format("%s %s", getResources().getString(R.string.editor_text_formula_return_progress), range);
    }

    @Override
    protected int getValueGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void invalidate() {
        // Does nothing until the constructor has assigned valueView, which happens only after the
        // base constructor returns.
        if (valueView != null) {
            // The row uses format argument 1, while the summary and the input dialog use 3.
            String formatted = NumberFormatter.format(getFloatValue(), 1);
            valueView.setText(formatted);
            updateButtons();
            super.invalidate();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onValueClick(int id) {
        if (id == R.id.action_add) {
            setValue(MathUtils.clampFloat(minValue, maxValue, getFloatValue() + 1));
        } else if (id == R.id.action_fast_add) {
            // Example: with fastStep 20 and a value of 5, fast add passes 25 with minValue and
            // maxValue to clampFloat before storing the result.
            setValue(MathUtils.clampFloat(minValue, maxValue, getFloatValue() + fastStep));
        } else if (id == R.id.action_remove) {
            setValue(MathUtils.clampFloat(minValue, maxValue, getFloatValue() - 1));
        } else if (id == R.id.action_fast_remove) {
            setValue(MathUtils.clampFloat(minValue, maxValue, getFloatValue() - fastStep));
        } else {
            // Any other id, such as the value text, opens a signed-decimal input prefilled with
            // the current value.
            String formatted = NumberFormatter.format(getFloatValue(), 3);
            new MaterialDialog.Builder(getContext())
                    .title(getTitle())
                    .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED)
                    .input(formatted, formatted,
                            (dialog, input) -> applyInput(dialog, input)).show();
        }
        // This also runs while the dialog is still open; a typed value redraws later through
        // setValue.
        invalidate();
    }

    @Override
    protected void onGlobalClick() {
        // Binds the key to a NUMBER global through the base picker instead of storing a number.
        showGlobalPicker(GlobalType.NUMBER);
    }
}

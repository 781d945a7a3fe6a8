/*
 * Numeric setting row with a seek bar, plus and minus buttons and a typed-input dialog, all of
 * which write through the base class's setValue. The seek bar maps progress onto the range
 * minValue to maxValue by offsetting with minValue. invalidate re-syncs the label and bar from the
 * stored value while the bar's listener is detached. It supports formulas and number globals, so
 * the base click routing can also open the formula editor or a picker of number globals.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.text.NumberHelper;
import org.lansaza.lib.utils.ThemeUtils;

@SuppressLint("ViewConstructor")
public final class ProgressPreference extends Preference<ProgressPreference> implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Bounds used by the buttons, the seek bar offset and the formula tip. setMinValue and
     * setMaxValue each refresh the bar.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    private TextView valueView;
    private SeekBar seekBar;
    /**
     * Chooses between writing on every seek bar move (false) and writing once when the touch ends
     * (true).
     */
    private boolean tracking = false;

    /**
     * The super constructor has already inflated kw_preference_seekbar through getContentView, so
     * these ids resolve here.
     */
    public ProgressPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);

        valueView = (TextView) findViewById(R.id.value);
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        findViewById(R.id.action_add).setOnClickListener(this);
        findViewById(R.id.action_remove).setOnClickListener(this);

        ((ImageView) findViewById(R.id.action_add)).setImageDrawable(ThemeUtils.getIconDrawable(CommunityMaterial.Icon.cmd_plus, getContext()));
        ((ImageView) findViewById(R.id.action_remove)).setImageDrawable(ThemeUtils.getIconDrawable(CommunityMaterial.Icon.cmd_minus, getContext()));
    }

    public ProgressPreference setMinValue(int minValue) {
        this.minValue = minValue;
        this.invalidate();
        return this;
    }

    public ProgressPreference setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        this.invalidate();
        return this;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onClick(int viewId) {
        // The buttons step by 1 and clamp to the bounds, e.g. 49.5 with max 50 gives min(50, 50.5)
        // = 50. They act only when the seek bar exists.
        if (viewId == R.id.action_add && seekBar != null) {
            float value = Math.min(maxValue, getFloatValue() + 1);
            setValue(value);
        } else if (viewId == R.id.action_remove && seekBar != null) {
            float value = Math.max(minValue, getFloatValue() - 1);
            setValue(value);
        } else {
            // Any other click opens a decimal number dialog prefilled with the current value to
            // three decimals. Input that does not parse as a float is dropped, leaving the value
            // unchanged.
            final String prevValue = NumberHelper.numberToString(getFloatValue(), 3);
            new MaterialDialog.Builder(getContext())
                    .title(getTitle())
                    .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    .input(prevValue, prevValue, (dialog, input) -> {
                        try {
                            float tmpValue = Float.parseFloat(input.toString());
                            setValue(tmpValue);
                        } catch (NumberFormatException ignore) {
                        }
                    })
                    .show();
        }
    }

    @Override
    protected int getValueGravity() {
        return Gravity.CENTER;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is an offset from minValue, e.g. min 10 and progress 15 give 25.
        int val = minValue + progress;
        // User moves store the value immediately unless tracking is set; other changes only update
        // the label, to one decimal.
        if (fromUser && !tracking) {
            setValue(val);
        } else if (valueView != null) {
            valueView.setText(NumberHelper.numberToString(val, 1));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // When tracking is set, the single write happens on release, using the bar's final
        // position.
        if (tracking) {
            int val = seekBar.getProgress() + minValue;
            setValue(val);
        }
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(NumberHelper.numberToString(getFloatValue(), 1));
        }
        if (seekBar != null) {
            // The listener is detached while max and progress are set, so these programmatic
            // changes do not call onProgressChanged and write the value back.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setMax(maxValue - minValue);
            // The stored float is truncated before offsetting, e.g. 12.7 with min 0 gives progress
            // 12.
            seekBar.setProgress((int) getFloatValue() - minValue);
            seekBar.setOnSeekBarChangeListener(this);
        }
        super.invalidate();
    }

    @Override
    protected CharSequence getDisplayValue() {
        // The summary shows three decimals; the inline label shows one.
        return NumberHelper.numberToString(getFloatValue(), 3);
    }

    @Override
    protected String getFormulaTip() {
        // The tip names the range, e.g. "<label> 0-100" for min 0 and max 100.
        return String.format("%s %d-%d", getResources().getString(R.string.editor_text_formula_return_progress), minValue, maxValue);
    }

    @Override
    protected View getContentView(Context context) {
        // Called from the base constructor before this class's fields are assigned.
        return View.inflate(context, R.layout.kw_preference_seekbar, null);
    }

    @Override
    public boolean supportsFormulas() {
        return true;
    }

    @Override
    public boolean supportsGlobals() {
        return true;
    }

    @Override
    protected void onGlobalClick() {
        // The global picker lists only number globals.
        showGlobalPickerDialog(GlobalType.NUMBER);
    }
}

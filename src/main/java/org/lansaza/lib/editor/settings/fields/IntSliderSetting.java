/*
 * Shows a selectable, clickable number preference whose minimum, maximum and fast step are kept
 * here and applied to the NumberPref by bindExtras on every full bind.
 */
package org.lansaza.lib.editor.settings.fields;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.NumberPref;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Wrapper to show a NumberPref Preference in a {@link BaseRListPrefFragment}
 */
public class IntSliderSetting extends BasePref<IntSliderSetting, NumberPref> {

    private static final int VIEW_TYPE = IdGenerator.nextId();

    /**
     * By default the bounds span the whole int range, so the view receives no narrower limit
     * unless setMinValue or setMaxValue is called.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    /**
     * Defaults to 20 and is passed to the view as its fast step.
     */
    private int step = 20;

    public IntSliderSetting(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setSelectable(true);
        setClickable(true);
    }

    @NonNull
    @Override
    public NumberPref createView() {
        return createFactory().createNumberPref(getKey());
    }

    /**
     * Runs only on full binds, so a changed bound or step reaches the view on the next
     * non-VALUE_CHANGED bind.
     */
    @Override
    protected void bindExtras(SettingHolder holder, List<Object> payloads) {
        ((NumberPref) holder.getPreferenceView())
                .setMinValue(minValue)
                .setMaxValue(maxValue)
                .setFastStep(step);
    }

    /**
     * The value is stored as given and not compared against maxValue.
     */
    public IntSliderSetting setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public IntSliderSetting setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public IntSliderSetting setStep(int step) {
        this.step = step;
        return this;
    }

    @Override
    public int getType() {
        return VIEW_TYPE;
    }
}

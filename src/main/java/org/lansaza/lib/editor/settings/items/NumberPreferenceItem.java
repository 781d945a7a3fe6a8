/*
 * Describes a settings row for a NumberPreference that accepts globals and formulas. Range and
 * step are set through chained calls, and all three are pushed to the preference on each bind.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.NumberPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class NumberPreferenceItem extends PreferenceItem<NumberPreferenceItem, NumberPreference> {
    private static final int typeId = IdGenerator.nextId();
    /**
     * With no withMinValue or withMaxValue call, the range is the whole int range.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    /**
     * Defaults to 20 when withStep is not called.
     */
    private int step = 20;

    public NumberPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
        withSupportsGlobals(true);
        withSupportsFormulas(true);
    }

    @NonNull
    @Override
    public NumberPreference generatePreference() {
        return getFactory().addNumberPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

    public NumberPreferenceItem withMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public NumberPreferenceItem withMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public NumberPreferenceItem withStep(int step) {
        this.step = step;
        return this;
    }

    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        // Values are passed on unchecked, so a minimum above the maximum reaches the preference as
        // given.
        holder.getPreference()
                .setMinValue(minValue)
                .setMaxValue(maxValue)
                .setStep(step);
    }
}

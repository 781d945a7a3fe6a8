/*
 * Clickable row with a divider that shows a number preference; its bounds and fast step are copied
 * into the widget on each full bind.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.NumberPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class RangeNumberItem extends BasePrefItem<RangeNumberItem, NumberPreference> {

    private final static int typeId = IdGenerator.nextId();

    /**
     * Without calls to the setters, the range covers the whole int range.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    /**
     * The step defaults to 20 and is passed to the widget's setFastStep; as with the bounds, a
     * change shows only after the row is bound again.
     */
    private int step = 20;

    public RangeNumberItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setClickable(true);
        setDividerVisible(true);
    }

    @Override
    protected void bindPreference(ViewHolder<NumberPreference> holder, List<Object> payloads) {
        ((NumberPreference)holder.getPreference())
                .setMinValue(minValue)
                .setMaxValue(maxValue)
                .setFastStep(step);
    }

    @NonNull
    @Override
    public NumberPreference createPreference() {
        return createPreferenceBuilder().createNumberPreference(getKey());
    }

    public RangeNumberItem setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public RangeNumberItem setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public RangeNumberItem setStep(int step) {
        this.step = step;
        return this;
    }

    @Override
    public int getType() {
        return typeId;
    }
}

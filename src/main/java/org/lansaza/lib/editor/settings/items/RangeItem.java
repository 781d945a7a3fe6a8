/*
 * Clickable row with a divider that shows a seek bar preference; its minimum and maximum are
 * copied into the widget on each full bind.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.SeekBarPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class RangeItem extends BasePrefItem<RangeItem, SeekBarPreference> {

    private final static int typeId = IdGenerator.nextId();

    /**
     * Bounds default to the whole int range. The setters store any value as given, and it reaches
     * the widget only at the row's next full bind.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;

    public RangeItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setDividerVisible(true);
        setClickable(true);
    }

    @Override
    protected void bindPreference(ViewHolder<SeekBarPreference> holder, List<Object> payloads) {
        ((SeekBarPreference)holder.getPreference())
                .setMinValue(minValue)
                .setMaxValue(maxValue);
    }

    @Override
    @NonNull
    public SeekBarPreference createPreference() {
        return createPreferenceBuilder().createSeekBarPreference(getKey());
    }

    public RangeItem setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public RangeItem setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    @Override
    public int getType() {
        return typeId;
    }


}

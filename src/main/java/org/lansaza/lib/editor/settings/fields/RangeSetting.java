/*
 * Shows a selectable, clickable seek bar preference whose minimum and maximum are kept here and
 * applied to the SeekBarPreference by bindExtras on each full bind.
 */
package org.lansaza.lib.editor.settings.fields;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.SeekBarPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Wrapper to show a SeekBarPreference in a {@link BaseRListPrefFragment}
 */
public class RangeSetting extends BasePref<RangeSetting, SeekBarPreference> {

    private static final int VIEW_TYPE = IdGenerator.nextId();

    /**
     * Unless overridden, the full int range is passed as the bounds.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;

    public RangeSetting(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setSelectable(true);
        setClickable(true);
    }

    @NonNull
    @Override
    public SeekBarPreference createView() {
        return createFactory().createSeekBarPreference(getKey());
    }

    /**
     * Applies both bounds on full binds only, after BasePref has set the shared fields.
     */
    @Override
    protected void bindExtras(SettingHolder holder, List<Object> payloads) {
        ((SeekBarPreference) holder.getPreferenceView())
                .setMinValue(minValue)
                .setMaxValue(maxValue);
    }

    /**
     * The value is stored unchanged; it reaches the view only at the next full bind.
     */
    public RangeSetting setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public RangeSetting setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    @Override
    public int getType() {
        return VIEW_TYPE;
    }
}

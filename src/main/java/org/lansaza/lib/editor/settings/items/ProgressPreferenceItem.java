/*
 * List item for a progress preference. It builds the view for its key through the fragment's
 * factory, turns on formula and globals support by default, and pushes its minimum and maximum
 * onto the view on every full bind.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.ProgressPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class ProgressPreferenceItem extends PreferenceItem<ProgressPreferenceItem, ProgressPreference> {

    /**
     * Static, so every instance of this class reports the same adapter view type.
     */
    private static final int typeId = IdGenerator.nextId();

    /**
     * Bounds default to the full int range, so without withMinValue or withMaxValue the view
     * receives Integer.MIN_VALUE and Integer.MAX_VALUE. No check keeps min below max.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;

    public ProgressPreferenceItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        withSupportsFormulas(true);
        withSupportsGlobals(true);
    }

    @NonNull
    @Override
    public ProgressPreference generatePreference() {
        return getFactory().addProgressPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

    public ProgressPreferenceItem withMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public ProgressPreferenceItem withMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    @Override
    protected void onBindView(PreferenceItem.ViewHolder holder, List<Object> payloads) {
        ((ProgressPreference) holder.getPreference())
                .setMinValue(minValue)
                .setMaxValue(maxValue);
    }
}

/*
 * Describes a settings row for a BitmapPickerPreference. It accepts formulas and globals, and
 * passes its bitmap mode to the preference on each bind.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.BitmapPickerPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.options.BitmapMode;
import org.lansaza.lib.utils.IdGenerator;

public class BitmapPickerPreferenceItem  extends PreferenceItem<BitmapPickerPreferenceItem, BitmapPickerPreference> {
    private static final int typeId = IdGenerator.nextId();
    /**
     * Stays BITMAP unless withMode is called before the row is bound.
     */
    private BitmapMode mode = BitmapMode.BITMAP;

    public BitmapPickerPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
        withSupportsFormulas(true);
        withSupportsGlobals(true);
    }

    public BitmapPickerPreferenceItem withMode(BitmapMode mode) {
        this.mode = mode;
        return this;
    }

    @NonNull
    @Override
    public BitmapPickerPreference generatePreference() {
        return getFactory().addBitmapPickerPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        // Only the mode is refreshed on bind.
        holder.getPreference()
                .setMode(mode);
    }
}

/*
 * Describes a settings row for a FontIconPreference. It accepts formulas and passes a set key to
 * the preference on each bind.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.FontIconPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class FontIconPreferenceItem extends PreferenceItem<FontIconPreferenceItem, FontIconPreference> {
    private static final int typeId = IdGenerator.nextId();
    /**
     * Null until withSetKey is called, and passed on as is.
     */
    private String setKey;

    public FontIconPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
        // Formulas are enabled here, globals are not.
        withSupportsFormulas(true);
    }

    @NonNull
    @Override
    public FontIconPreference generatePreference() {
        return getFactory().addFontIconPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

    public FontIconPreferenceItem withSetKey(String setKey) {
        this.setKey = setKey;
        return this;
    }

    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        holder.getPreference()
                .setSetKey(setKey);
    }
}

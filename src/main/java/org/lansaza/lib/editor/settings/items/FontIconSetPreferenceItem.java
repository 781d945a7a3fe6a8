/*
 * Describes a settings row for a FontIconSetPreference, created by the factory under the item's
 * key. It has no bind logic, so the row shows whatever the preference itself provides.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import org.lansaza.lib.editor.preference.FontIconSetPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class FontIconSetPreferenceItem  extends PreferenceItem<FontIconSetPreferenceItem, FontIconSetPreference> {
    private static final int typeId = IdGenerator.nextId();

    public FontIconSetPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
    }

    @NonNull
    @Override
    public FontIconSetPreference generatePreference() {
        return getFactory().addFontIconSetPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }
}

/*
 * Describes a settings row for a FontListPreference, created by the factory under the item's key.
 * Unlike most rows here, it supports globals but not formulas.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import org.lansaza.lib.editor.preference.FontListPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class FontListPreferenceItem extends PreferenceItem<FontListPreferenceItem, FontListPreference> {
    private static final int typeId = IdGenerator.nextId();

    public FontListPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
        withSupportsGlobals(true);
    }

    @NonNull
    @Override
    public FontListPreference generatePreference() {
        return getFactory().addFontListPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }
}

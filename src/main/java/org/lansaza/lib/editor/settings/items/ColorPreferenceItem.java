/*
 * Describes a settings row for a ColorPreference, created by the factory under the item's key. It
 * has no bind logic of its own.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import org.lansaza.lib.editor.preference.ColorPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class ColorPreferenceItem extends PreferenceItem<ColorPreferenceItem, ColorPreference> {
    private static final int typeId = IdGenerator.nextId();

    public ColorPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
        // Color values may be given as formulas or globals, not only as fixed colors.
        withSupportsFormulas(true);
        withSupportsGlobals(true);
    }

    @NonNull
    @Override
    public ColorPreference generatePreference() {
        return getFactory().addColorPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

}

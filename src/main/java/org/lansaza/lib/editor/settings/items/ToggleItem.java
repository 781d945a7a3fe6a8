/*
 * Settings row that creates a FontPreference for its key, is clickable from construction on, and
 * adds no state or binding of its own.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.FontPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class ToggleItem extends BasePrefItem<ToggleItem, FontPreference> {
    /**
     * A single id from IdGenerator is the view type for every instance of this class.
     */
    private static final int TYPE_ID = IdGenerator.nextId();

    public ToggleItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull String key) {
        super(baseRListPrefFragment, key);
        setClickable(true);
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    @NonNull
    public FontPreference createPreference() {
        return createPreferenceBuilder().createFontPreference(getKey());
    }
}

package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.TextPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Row backed by an TextPreference. It does not mark itself swipeable or selectable and keeps
 * no bind-time state.
 */
public class ButtonItem extends BasePrefItem<ButtonItem, TextPreference> {
    private static final int TYPE = IdGenerator.nextId();

    public ButtonItem(@NonNull BaseRListPrefFragment parent, @NonNull String key) {
        super(parent, key);
    }

    @NonNull
    @Override
    public TextPreference createPreference() {
        return createPreferenceBuilder()
                .createTextPreference(getKey());
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

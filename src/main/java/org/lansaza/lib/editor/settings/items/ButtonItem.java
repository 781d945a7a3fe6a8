package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.ExpressionPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Row backed by an ExpressionPreference. It does not mark itself swipeable or selectable and keeps
 * no bind-time state.
 */
public class ButtonItem extends BasePrefItem<ButtonItem, ExpressionPreference> {
    private static final int TYPE = IdGenerator.nextId();

    public ButtonItem(@NonNull BaseRListPrefFragment parent, @NonNull String key) {
        super(parent, key);
    }

    @NonNull
    @Override
    public ExpressionPreference createPreference() {
        return newPreferenceBuilder()
                .createExpressionPreference(getKey());
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

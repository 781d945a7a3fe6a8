/*
 * Settings row that creates a ColorPreference for its key. From construction on it shows a divider
 * and accepts clicks, and it keeps no extra state and does no binding of its own.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.ColorPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class ClickableItem extends BasePrefItem<ClickableItem, ColorPreference> {
    /**
     * One id per class, shared by all instances as their view type.
     */
    private static final int TYPE_ID = IdGenerator.nextId();

    public ClickableItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull String key) {
        super(baseRListPrefFragment, key);
        setDividerVisible(true);
        setClickable(true);
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    @NonNull
    public ColorPreference createPreference() {
        return createPreferenceBuilder().createColorPreference(getKey());
    }
}

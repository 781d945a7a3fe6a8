/*
 * Settings row for picking a color, backed by a ColorPreference created under the item's key;
 * unlike the button row it is marked both swipeable and selectable.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.ColorPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class ColorItem extends BasePrefItem<ColorItem, ColorPreference> {

    /**
     * Taken once when the class loads, so every ColorItem reports the same view type.
     */
    private static final int TYPE = IdGenerator.nextId();

    public ColorItem(@NonNull BaseRListPrefFragment parent, @NonNull String key) {
        super(parent, key);
        setSwipeable(true);
        withSelectable(true);
    }

    @Override
    @NonNull
    public ColorPreference createPreference() {
        return createPreferenceBuilder()
                .createColorPreference(getKey());
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

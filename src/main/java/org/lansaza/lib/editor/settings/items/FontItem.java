/*
 * Settings row for choosing a font, backed by a FontPreference created under the item's key; it is
 * selectable but, unlike the color row, not swipeable.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.FontPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class FontItem extends BasePrefItem<FontItem, FontPreference> {

    /**
     * Assigned once at class load, so all FontItem instances share this view type.
     */
    private static final int TYPE = IdGenerator.nextId();

    public FontItem(@NonNull BaseRListPrefFragment parent, @NonNull String key) {
        super(parent, key);
        withSelectable(true);
    }

    @NonNull
    @Override
    public FontPreference createPreference() {
        return createPreferenceBuilder()
                .createFontPreference(getKey());
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

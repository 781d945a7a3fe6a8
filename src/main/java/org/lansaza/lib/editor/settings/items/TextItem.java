package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.FontSetPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Creates a FontSetPreference and hands value to it as the font set. The row is swipeable but not
 * selectable, and value is null until setValue is called.
 */
public class TextItem extends BasePrefItem<TextItem, FontSetPreference> {

    private static final int TYPE = IdGenerator.nextId();
    private String value;

    public TextItem(@NonNull BaseRListPrefFragment parent, @NonNull String key) {
        super(parent, key);
        setSwipeable(true);
    }

    @Override
    protected void bindPreference(PreferenceViewHolder viewHolder, List<Object> payloads) {
        viewHolder.getPreference()
                .setFontSet(value);
    }

    @NonNull
    @Override
    public FontSetPreference createPreference() {
        return newPreferenceBuilder()
                .createFontSetPreference(getKey());
    }

    public TextItem setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

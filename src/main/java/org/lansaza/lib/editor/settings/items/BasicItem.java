/*
 * Declares a plain settings row, keyed by a caller-supplied string, that creates an
 * IconPackPreference and adds no binding of its own.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.IconPackPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class BasicItem extends BasePrefItem<BasicItem, IconPackPreference> {
    /**
     * Drawn once from IdGenerator when the class loads, so every BasicItem reports the same view
     * type.
     */
    private static final int TYPE_ID = IdGenerator.nextId();

    public BasicItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull String key) {
        super(baseRListPrefFragment, key);
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    @NonNull
    public IconPackPreference createPreference() {
        return createPreferenceBuilder().createIconPackPreference(getKey());
    }
}

/*
 * Settings row that shows a string-to-string map in a KeyValueListPreference. setValues replaces
 * the item's own map with a copy of the caller's, and each bind passes that map to setEntries.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.editor.preference.KeyValueListPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class MapItem extends BasePrefItem<MapItem, KeyValueListPreference> {
    private static final int TYPE_ID = IdGenerator.nextId();
    private final HashMap<String, String> entries = new HashMap<>();

    public MapItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull String key) {
        super(baseRListPrefFragment, key);
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    @NonNull
    public KeyValueListPreference createPreference() {
        return createPreferenceBuilder().createKeyValueListPreference(getKey());
    }

    @Override
    protected void bindPreference(BasePrefItem.ViewHolder<KeyValueListPreference> viewHolder, List<Object> list) {
        viewHolder.getPreference().setEntries(this.entries);
    }

    public MapItem setValues(Map<String, String> map) {
        // Clear and refill happen while holding the map's monitor, so other code that also locks
        // on entries sees either the old contents or the new ones.
        synchronized (this.entries) {
            this.entries.clear();
            // Entries are copied one by one, so later changes to the caller's map do not reach
            // this item; a null map throws NullPointerException.
            for (String key : map.keySet()) {
                this.entries.put(key, map.get(key));
            }
        }
        return this;
    }
}

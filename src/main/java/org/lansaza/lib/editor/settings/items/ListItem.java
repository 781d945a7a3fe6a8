/*
 * Settings row offering a choice among key-value pairs through a KeyValueListPreference.
 * setOptions copies the caller's map into the item's own insertion-ordered map, and each bind
 * hands that map to the preference as its entries.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.editor.preference.KeyValueListPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class ListItem extends BasePrefItem<ListItem, KeyValueListPreference> {

    private static final int TYPE = IdGenerator.nextId();
    // Keeps the options in the order they were given
    private final HashMap<String, String> options = new LinkedHashMap<>();

    public ListItem(@NonNull BaseRListPrefFragment parent, @NonNull String key) {
        super(parent, key);
    }

    public ListItem setOptions(Map<String, String> options) {
        // The lock keeps the clear and refill from interleaving with another setOptions call.
        // Copying entry by entry means later changes to the caller's map do not reach the row, and
        // an empty map leaves the row with no options.
        synchronized (this.options) {
            this.options.clear();
            for (String value : options.keySet()) {
                this.options.put(value, options.get(value));
            }
            return this;
        }
    }

    @Override
    @NonNull
    public KeyValueListPreference createPreference() {
        return createPreferenceBuilder()
                .createKeyValueListPreference(getKey());
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    protected void bindPreference(ViewHolder<KeyValueListPreference> viewHolder, List<Object> payloads) {
        viewHolder.getPreference()
                .setEntries(options);
    }
}

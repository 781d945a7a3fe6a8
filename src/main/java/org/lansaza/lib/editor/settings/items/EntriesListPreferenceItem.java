/*
 * Describes a settings row for an EntriesListPreference. It keeps its own map of string entries,
 * filled by withEntries, and passes that map to the preference on each bind.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.editor.preference.EntriesListPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class EntriesListPreferenceItem extends PreferenceItem<EntriesListPreferenceItem, EntriesListPreference> {
    /**
     * Final, so withEntries refills this one map instead of replacing it.
     */
    private final HashMap<String, String> entries = new HashMap<>();
    private static final int typeId = IdGenerator.nextId();

    public EntriesListPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
    }

    @NonNull
    @Override
    public EntriesListPreference generatePreference() {
        return getFactory().addEntriesListPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

    public EntriesListPreferenceItem withEntries(Map<String, String> entries) {
        synchronized (this.entries) {
            // Clearing first makes each call a full replacement: an empty argument leaves no
            // entries, and the caller's later changes do not reach this map.
            this.entries.clear();
            for (String key : entries.keySet()) {
                this.entries.put(key, entries.get(key));
            }
            return this;
        }
    }

    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        holder.getPreference()
                .setEntries(entries);
    }

}

/*
 * Keeps broadcast values in two levels, provider key to entry key to BroadcastEntry, with both
 * keys lowercased by getEntry() and putEntry() so that lookups ignore case. Each method declared
 * here synchronises on the static logTag string, so all registries share one lock. merge() copies
 * another registry's values in through putEntry() and then prunes expired entries with
 * removeExpired(), which also drops providers left empty.
 */
package org.lansaza.lib.plugins;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import org.lansaza.lib.KLog;

public class BroadcastRegistry extends HashMap<String, HashMap<String, BroadcastEntry>> {

    private static final String logTag = KLog.tagFor(BroadcastRegistry.class);

    public void removeExpired() {
        long time = System.currentTimeMillis();
        // Removals are collected first and applied after each scan, because removing from a
        // HashMap while iterating its keySet would throw ConcurrentModificationException.
        ArrayList<String> keysForRemoval = new ArrayList<>();
        ArrayList<String> keysForInternalRemoval = new ArrayList<>();
        synchronized (logTag) {
            for (String key : this.keySet()) {
                keysForInternalRemoval.clear();
                HashMap<String, BroadcastEntry> keys = this.get(key);
                if (keys != null) {
                    for (String subKey : keys.keySet()) {
                        BroadcastEntry entry = keys.get(subKey);
                        if (entry != null && entry.isExpired(time)) {
                            keysForInternalRemoval.add(subKey);
                        }
                    }
                    for (String subKey : keysForInternalRemoval) {
                        keys.remove(subKey);
                    }
                    // Example: provider a with expired x and live y keeps only y; provider b,
                    // whose only entry z is expired, becomes empty and is removed after the outer
                    // loop.
                    if (keys.size() == 0) {
                        keysForRemoval.add(key);
                    }
                }
            }
            for (String key : keysForRemoval) {
                this.remove(key);
            }
        }
    }

    @Nullable
    public BroadcastEntry getEntry(String providerKey, String key) {
        // Null or empty keys return null without taking the lock.
        if (TextUtils.isEmpty(providerKey) || TextUtils.isEmpty(key)) {
            return null;
        }
        providerKey = providerKey.toLowerCase();
        key = key.toLowerCase();
        synchronized (logTag) {
            if (!containsKey(providerKey)) {
                return null;
            }
            HashMap<String, BroadcastEntry> values = get(providerKey);
            return values.get(key);
        }
    }

    /**
     * Returns true when a new entry is created. For an existing key it returns whatever
     * setValue(value) reports.
     */
    public boolean putEntry(String providerKey, String key, String value) {
        // Neither key is null-checked here, so both must be non-null before toLowerCase() is
        // called.
        providerKey = providerKey.toLowerCase();
        key = key.toLowerCase();
        synchronized (logTag) {
            HashMap<String, BroadcastEntry> values = get(providerKey);
            if (values == null) {
                values = new HashMap<>();
                put(providerKey, values);
            }
            if (!values.containsKey(key)) {
                values.put(key, new BroadcastEntry(key, value));
                return true;
            } else {
                return values.get(key).setValue(value);
            }
        }
    }

    public void merge(BroadcastRegistry registry) {
        if (registry == null) {
            return;
        }
        synchronized (logTag) {
            for (String providerKey : registry.keySet()) {
                HashMap<String, BroadcastEntry> entries = registry.get(providerKey);
                if (entries != null) {
                    for (String key : entries.keySet()) {
                        BroadcastEntry entry = entries.get(key);
                        if (entry != null) {
                            // Only the value is copied; putEntry() builds a fresh BroadcastEntry
                            // or updates the existing one, and re-enters the lock this thread
                            // already holds.
                            putEntry(providerKey, key, entry.getValue());
                        }
                    }
                }
            }
        }
        // Runs after the lock is released and takes it again itself.
        removeExpired();
    }
}

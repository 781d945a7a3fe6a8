/*
 * Holds string values in a two-level map from group name to item name to BroadcastEntry, with both
 * keys lowercased on insert and lookup. Every method locks the static TAG string, so all instances
 * share one lock. mergeFrom can call putBroadcastEntry and purgeExpired while holding that lock
 * because Java monitors are reentrant. Within these methods, entries are removed only by
 * purgeExpired, which drops expired items and then any group left empty.
 */
package org.lansaza.lib.plugins;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import org.lansaza.lib.KLog;

public class BroadcastCache extends HashMap<String, HashMap<String, BroadcastEntry>>
{
    private static final String TAG = KLog.tagFor(BroadcastCache.class);

    /**
     * Remove expired entries
     */
    public void purgeExpired()
    {
        long currentTime = System.currentTimeMillis();
        // Keys are gathered first and removed after each loop, because removing from a HashMap
        // while iterating its keySet would throw ConcurrentModificationException.
        ArrayList<String> removeGroups = new ArrayList<>();
        ArrayList<String> removeItems = new ArrayList<>();

        synchronized (TAG) {
            for (String group : keySet()) {
                // The list is reused for every group, so it must be emptied before the next group
                // is scanned.
                removeItems.clear();
                HashMap<String, BroadcastEntry> groupHashMap = this.get(group);
                if (groupHashMap != null) {
                    for (String item : groupHashMap.keySet()) {
                        BroadcastEntry broadcastEntry = groupHashMap.get(item);
                        if (broadcastEntry != null && broadcastEntry.isExpired(currentTime)) {
                            removeItems.add(item);
                        }
                    }
                    for (String item : removeItems) {
                        groupHashMap.remove(item);
                    }
                    if (groupHashMap.size() == 0) {
                        removeGroups.add(group);
                    }
                }
            }
            for (String group : removeGroups) {
                remove(group);
            }
        }
    }

    @Nullable
    public BroadcastEntry getBroadcastEntry(String group, String item)
    {
        // A null or empty group or item returns null without touching the map.
        if (TextUtils.isEmpty(group) || TextUtils.isEmpty(item)) {
            return null;
        }
        // Lowercasing matches putBroadcastEntry, so a lookup of ("weather", "TEMP") finds an entry
        // put as ("Weather", "Temp").
        group = group.toLowerCase();
        item = item.toLowerCase();

        synchronized (TAG)
        {
            // If the group exists but lacks the item, the inner get returns null.
            if (containsKey(group)) {
                return this.get(group).get(item);
            }
        }
        return null;
    }

    public boolean putBroadcastEntry(String group, String item, String value)
    {
        group = group.toLowerCase();
        item = item.toLowerCase();

        synchronized (TAG)
        {
            HashMap<String, BroadcastEntry> groupHashMap = this.get(group);
            if (groupHashMap == null) {
                groupHashMap = new HashMap<>();
                this.put(group, groupHashMap);
            }

            // Adding a new item always reports true; for an existing item, the method returns
            // whatever BroadcastEntry.setValue reports for the update.
            if (!groupHashMap.containsKey(item)) {
                groupHashMap.put(item, new BroadcastEntry(item, value));
                return true;
            }

            return groupHashMap.get(item).setValue(value);
        }
    }

    /**
     * Merge data from the provided cache
     */
    public void mergeFrom(BroadcastCache srcCache)
    {
        if (srcCache == null) {
            return;
        }
        synchronized (TAG)
        {
            for (String group : srcCache.keySet()) {
                HashMap<String, BroadcastEntry> groupHashMap = srcCache.get(group);
                if (groupHashMap != null) {
                    for (String item : groupHashMap.keySet()) {
                        BroadcastEntry broadcastEntry = groupHashMap.get(item);
                        if (broadcastEntry != null) {
                            // Only the value is copied; it goes through the normal put path, which
                            // lowercases the keys again.
                            this.putBroadcastEntry(group, item, broadcastEntry.getValue());
                        }
                    }
                }
            }
        }
        // This runs after the lock is released, and purgeExpired takes the same lock itself.
        purgeExpired();
    }

}

/*
 * Hands out API keys from an ordered list of groups, each filled by Builder.addGroup from a
 * comma-separated remote config list. Within a group, one key is picked at random and kept until a
 * forced pick or a removal. Callers read it with getCurrentKey and call nextKey to fall back to
 * the following group, optionally dropping the key that failed. reset returns to the first group;
 * the shared group index is guarded by the rotator's lock.
 */
package org.lansaza.lib.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Random;

import org.lansaza.lib.KLog;

public class KeyRotator implements ApiKeyPool {

    private static final String TAG = KLog.tagOf(KeyRotator.class);

    /**
     * Holds one group's keys and the key in use; its methods lock on the group itself.
     */
    private static class KeyGroup {
        private final String groupId;
        private final ArrayList<String> keys = new ArrayList<>();
        private final Random random = new Random();
        private String currentKey;

        public synchronized void removeCurrentKey() {
            if (currentKey != null) {
                keys.remove(currentKey);
            }
            currentKey = null;
        }

        @Nullable
        public synchronized String pickKey(boolean force) {
            // A new key is drawn only when forced or when none is held; with an empty list the
            // held key, possibly null, comes back unchanged.
            if ((force || currentKey == null) && keys.size() > 0) {
                currentKey = keys.get(random.nextInt(keys.size()));
            }
            return currentKey;
        }

        // Takes one key every (keyDistance + 1) entries, starting at keyOffset
        private KeyGroup(String id, String[] keys, int keyDistance, int keyOffset) {
            this.groupId = id;
            // E.g. distance 1 and offset 0 over five keys take indices 0, 2 and 4.
            int i = keyOffset;
            while (i < keys.length) {
                this.keys.add(keys[i]);
                i += keyDistance + 1;
            }
        }

        public String getId() {
            return groupId;
        }

        public int getKeyCount() {
            return keys.size();
        }
    }


    private final KeyGroup[] groups;
    private int currentIndex = 0;

    public static class Builder {

        private final ArrayList<KeyGroup> groups = new ArrayList<>();

        public Builder addGroup(String remoteKey, String id, int distance, int offset) {
            String[] keys = RemoteConfigHelper.getKeyList(remoteKey);
            // A list no longer than the offset adds no group, so every added group holds at least
            // one key.
            if (keys.length > offset) {
                KeyGroup group = new KeyGroup(id, keys, distance, offset);
                KLog.debugf(TAG, "Added %d keys from %s group %s", group.getKeyCount(), remoteKey, id);
                groups.add(group);
            }
            return this;
        }

        public Builder addGroup(String remoteKey, String id) {
            return addGroup(remoteKey, id, 0, 0);
        }

        public KeyRotator build() {
            return new KeyRotator(this);
        }
    }

    @Override
    @Nullable
    public synchronized String getCurrentKey() {
        // False only when no group was added, because nextKey never moves the index past the last
        // group.
        if (currentIndex < groups.length) {
            return groups[currentIndex].pickKey(false);
        } else {
            return null;
        }
    }

    @Override
    @NonNull
    public synchronized String getGroupId() {
        return groups[currentIndex].getId();
    }

    @Override
    public synchronized void reset() {
        currentIndex = 0;
    }

    @Override
    @Nullable
    public synchronized String nextKey(boolean rotate) {
        // Dropping the key first means that, after a reset, this group cannot pick it again.
        if (rotate) {
            groups[currentIndex].removeCurrentKey();
        }
        // At the last group the index stays put and null is returned, even when a key was just
        // removed.
        if (currentIndex < groups.length-1) {
            return groups[++currentIndex].pickKey(true);
        }
        return null;
    }

    private KeyRotator(Builder builder) {
        // Group order follows the order of the addGroup calls and is fixed from here on.
        groups = builder.groups.toArray(new KeyGroup[0]);
    }

}

package org.lansaza.lib.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A pool of API keys for one service, tried group by group: callers use the current key and ask
 * for the next one when the service refuses it.
 */
public interface ApiKeyPool {

    /** The key to use now, or null when the pool has none left. */
    @Nullable
    String getCurrentKey();

    /** Id of the group the current key belongs to (for analytics). */
    @NonNull
    String getGroupId();

    /** Goes back to the first group. */
    void reset();

    /**
     * Moves to the next group and returns its key, or null past the last group.
     *
     * @param rotate true to drop the current key for good (it was refused as invalid)
     */
    @Nullable
    String nextKey(boolean rotate);
}

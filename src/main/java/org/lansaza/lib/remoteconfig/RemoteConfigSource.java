package org.lansaza.lib.remoteconfig;

import androidx.annotation.NonNull;

/**
 * Where remote config values are read from.
 */
public interface RemoteConfigSource {

    /** The raw value of key, "" when unset. */
    @NonNull
    String getValue(@NonNull String key);

    /** Time (millis) the values were last updated, 0 when never. */
    long getUpdateTime();

    /** Asks for fresh values; now skips the minimum fetch interval. */
    void rotate(boolean now);
}

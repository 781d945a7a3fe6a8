/*
 * Supplies one RemoteConfigSource whose reads and refreshes all go to the FirebaseRemoteConfig
 * singleton, so every caller sees the same fetched values.
 */
package org.lansaza.lib.remoteconfig;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the source RemoteConfigHelper reads: the Firebase remote config values.
 */
final class ProviderHolder {

    static final RemoteConfigSource INSTANCE = new RemoteConfigSource() {
        @NonNull
        @Override
        public String getValue(@NonNull String key) {
            return FirebaseRemoteConfig.getInstance().getString(key);
        }

        @Override
        public long getUpdateTime() {
            return FirebaseRemoteConfig.getInstance().getInfo().getFetchTimeMillis();
        }

        @Override
        public void rotate(boolean now) {
            // Both values of now make the same fetchAndActivate call, which completes
            // asynchronously.
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        }
    };

    private ProviderHolder() {
    }
}

package org.lansaza.lib.weather;

import org.lansaza.lib.remoteconfig.ApiKeyPool;
import org.lansaza.lib.remoteconfig.KeyRotator;
import org.lansaza.lib.remoteconfig.RemoteConfigHelper;

public class WeatherProviderOWMKeys {

    private static KeyRotator sAPIKeys;
    private static long sLastUpdate;

    /**
     * Returns an instance of {@link ApiKeyPool}, rebuilt whenever the remote config
     * has been updated since the last call.
     *
     * @return An instance of {@link org.lansaza.lib.remoteconfig.ApiKeyPool}
     */
    static synchronized ApiKeyPool getApiKeys() {
        long lastUpdate = RemoteConfigHelper.getLastUpdateTime();
        // sLastUpdate starts at 0, so the first call always builds. Later calls rebuild only after
        // a newer remote config, otherwise rotation state is kept.
        if (sAPIKeys == null || lastUpdate > sLastUpdate) {
            sAPIKeys = new KeyRotator.Builder()
                    .addGroup("data_alt_one_rnd", "rnd1", 1, 0)
                    .addGroup("data_alt_one_rnd", "rnd2", 1, 1)
                    .addGroup("data_alt_one_main", "app")
                    .build();
            sLastUpdate = lastUpdate;
        }
        return sAPIKeys;
    }
}

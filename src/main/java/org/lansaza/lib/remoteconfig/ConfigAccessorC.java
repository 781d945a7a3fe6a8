/*
 * Adapts a RemoteConfigLoader into a Kotlin Function0 whose invoke returns the result of the
 * loader's static configC accessor.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class ConfigAccessorC implements Function0 {
    public final RemoteConfigLoader owner;

    public ConfigAccessorC(RemoteConfigLoader remoteConfigLoader) {
        this.owner = remoteConfigLoader;
    }

    @Override
    public final Object invoke() {
        return RemoteConfigLoader.configC(this.owner);
    }
}

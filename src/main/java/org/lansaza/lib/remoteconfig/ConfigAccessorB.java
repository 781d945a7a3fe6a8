/*
 * Adapts a RemoteConfigLoader into a Kotlin Function0 whose invoke returns the result of the
 * loader's static configB accessor.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class ConfigAccessorB implements Function0 {
    public final RemoteConfigLoader owner;

    public ConfigAccessorB(RemoteConfigLoader remoteConfigLoader) {
        this.owner = remoteConfigLoader;
    }

    @Override
    public final Object invoke() {
        return RemoteConfigLoader.configB(this.owner);
    }
}

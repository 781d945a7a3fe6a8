/*
 * Adapts a RemoteConfigLoader into a Kotlin Function0 whose invoke returns the result of the
 * loader's static configD accessor.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class ConfigAccessorD implements Function0 {
    public final RemoteConfigLoader owner;

    public ConfigAccessorD(RemoteConfigLoader remoteConfigLoader) {
        this.owner = remoteConfigLoader;
    }

    @Override
    public final Object invoke() {
        return RemoteConfigLoader.configD(this.owner);
    }
}

/*
 * Adapts a RemoteConfigLoader into a Kotlin Function0 whose invoke returns the result of the
 * loader's static configF accessor.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class ConfigAccessorF implements Function0 {
    public final RemoteConfigLoader owner;

    public ConfigAccessorF(RemoteConfigLoader remoteConfigLoader) {
        this.owner = remoteConfigLoader;
    }

    @Override
    public final Object invoke() {
        return RemoteConfigLoader.configF(this.owner);
    }
}

/*
 * Adapts a RemoteConfigManager into a Kotlin Function0 whose invoke returns the result of the
 * manager's static configU accessor.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class ConfigAccessorU implements Function0 {
    public final RemoteConfigManager owner;

    public ConfigAccessorU(RemoteConfigManager remoteConfigManager) {
        this.owner = remoteConfigManager;
    }

    @Override
    public final Object invoke() {
        return RemoteConfigManager.configU(this.owner);
    }
}

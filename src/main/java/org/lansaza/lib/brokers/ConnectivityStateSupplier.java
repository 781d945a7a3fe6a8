/*
 * No-argument function that returns the result of ConnectivityBroker.accessNewSignalLevelMap on
 * each invocation.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class ConnectivityStateSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ConnectivityBroker.accessNewSignalLevelMap();
    }
}

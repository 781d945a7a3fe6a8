/*
 * No-argument function that returns ConnectivityBroker.accessMainHandler on each invocation.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class ConnectivityValueSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ConnectivityBroker.accessMainHandler();
    }
}

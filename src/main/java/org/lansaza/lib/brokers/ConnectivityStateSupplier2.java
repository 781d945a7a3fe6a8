/*
 * No-argument Kotlin function that, when invoked, returns
 * ConnectivityBroker.accessTelephonyManager for the broker given at construction.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class ConnectivityStateSupplier2 implements Function0 {
    public final ConnectivityBroker broker;

    public ConnectivityStateSupplier2(ConnectivityBroker connectivityBroker) {
        this.broker = connectivityBroker;
    }

    @Override
    public final Object invoke() {
        return ConnectivityBroker.accessTelephonyManager(this.broker);
    }
}

/*
 * Adapts a two-argument Kotlin function to ConnectivityBroker: invoke casts its arguments to an
 * Integer level and a PhoneSignalLevel and returns what accessStoreSignalLevel gives back.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function2;

public final class ConnectivityInvoker implements Function2 {
    public final ConnectivityBroker broker;

    public ConnectivityInvoker(ConnectivityBroker broker) {
        this.broker = broker;
    }

    public final Object invoke(Object level, Object signalLevel) {
        return ConnectivityBroker.accessStoreSignalLevel(this.broker, (Integer) level,
                (ConnectivityBroker.Companion.PhoneSignalLevel) signalLevel);
    }
}

/*
 * Mapping function that turns each String, together with the held broker, into the result of
 * ConnectivityStateBroker.mapString.
 */
package org.lansaza.lib.brokers;

public final class ConnectivityStringMapper implements t9.o_2 {
    @Override
    public final Object apply(Object object) {
        return ConnectivityStateBroker.mapString(broker, (String)object);
    }

    public final ConnectivityStateBroker broker;

    public ConnectivityStringMapper(ConnectivityStateBroker connectivityStateBroker) {
        this.broker = connectivityStateBroker;
    }
}

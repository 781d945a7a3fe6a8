/*
 * Forwards each Boolean it accepts, along with the broker given at construction, to
 * ConnectivityStateBroker.updateState.
 */
package org.lansaza.lib.brokers;

public final class ConnectivityStateConsumer implements t9.g_2 {
    @Override
    public final void accept(Object object) {
        ConnectivityStateBroker.updateState(broker, (Boolean)object);
    }

    public final ConnectivityStateBroker broker;

    public ConnectivityStateConsumer(ConnectivityStateBroker connectivityStateBroker) {
        this.broker = connectivityStateBroker;
    }
}

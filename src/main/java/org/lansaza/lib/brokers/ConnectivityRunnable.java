/*
 * Runnable that, when run, passes the int fixed at construction to
 * ConnectivityBroker.accessRegisterListener for the broker it was built with.
 */
package org.lansaza.lib.brokers;

public final class ConnectivityRunnable implements Runnable {
    public final ConnectivityBroker broker;
    public final int value;

    public ConnectivityRunnable(ConnectivityBroker broker, int value) {
        this.broker = broker;
        this.value = value;
    }

    public final void run() {
        ConnectivityBroker.accessRegisterListener(this.broker, this.value);
    }
}

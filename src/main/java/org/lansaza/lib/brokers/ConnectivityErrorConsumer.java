/*
 * Error callback that hands each error to ConnectivityStateBroker.logError as a Throwable.
 */
package org.lansaza.lib.brokers;

public final class ConnectivityErrorConsumer implements t9.g_2 {
    @Override
    public final void accept(Object object) {
        ConnectivityStateBroker.logError((Throwable)object);
    }
}

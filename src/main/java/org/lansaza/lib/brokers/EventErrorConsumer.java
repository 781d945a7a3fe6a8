/*
 * Error callback that hands each error to ShellBroker.logError as a Throwable.
 */
package org.lansaza.lib.brokers;

public final class EventErrorConsumer implements t9.g_2 {
    @Override
    public final void accept(Object object) {
        ShellBroker.logError((Throwable)object);
    }
}

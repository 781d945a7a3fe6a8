/*
 * Rx error callback that hands each throwable to CalendarBroker's warning logger.
 */
package org.lansaza.lib.brokers;

public final class CalendarErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    @Override
    public final void accept(Object obj) {
        CalendarBroker.logQueryError((Throwable) obj);
    }
}

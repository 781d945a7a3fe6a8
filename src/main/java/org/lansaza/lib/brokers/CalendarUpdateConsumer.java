/*
 * Rx success callback that passes each list of computed calendar entries to the broker's
 * storeResults, which caches them and requests an update.
 */
package org.lansaza.lib.brokers;

import java.util.List;

public final class CalendarUpdateConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final CalendarBroker broker;

    public CalendarUpdateConsumer(CalendarBroker calendarBroker) {
        this.broker = calendarBroker;
    }

    @Override
    public final void accept(Object obj) {
        this.broker.storeResults((List) obj);
    }
}

package org.lansaza.lib.brokers;

import java.util.List;

public final class CalendarUpdateConsumer implements t9.g_2 {
    public final CalendarBroker broker;

    public CalendarUpdateConsumer(CalendarBroker calendarBroker) {
        this.broker = calendarBroker;
    }

    @Override
    public final void accept(Object obj) {
        this.broker.storeResults((List) obj);
    }
}

package org.lansaza.lib.brokers;

public final class CalendarErrorConsumer implements t9.g_2 {
    @Override
    public final void accept(Object obj) {
        CalendarBroker.logQueryError((Throwable) obj);
    }
}

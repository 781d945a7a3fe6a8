/*
 * Rx mapping step that turns a buffered list of calendar queries into cache entries by calling the
 * given broker's queryCalendars.
 */
package org.lansaza.lib.brokers;

import java.util.List;

public final class CalendarQueryMapper implements io.reactivex.rxjava3.functions.Function {
    public final CalendarBroker broker;

    public CalendarQueryMapper(CalendarBroker calendarBroker) {
        this.broker = calendarBroker;
    }

    @Override
    public final Object apply(Object obj) {
        return this.broker.queryCalendars((List) obj);
    }
}

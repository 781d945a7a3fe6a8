/*
 * Replaces CalendarBroker's lookup with generated events: getEvents builds a random array of two
 * to nine MockCalendarEvent objects and stores it under the parent's cacheKey, so later calls with
 * the same day, filter and name return that same array. Nothing reads the calendar provider and no
 * background query runs.
 */
package org.lansaza.lib.brokers;

import android.graphics.Color;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.KLog;
import org.lansaza.lib.calendar.CalendarEvent;
import org.lansaza.lib.calendar.CalendarFilter;

public class MockCalendarBroker extends CalendarBroker {

    private static final String TAG = KLog.tagFor(MockCalendarBroker.class);

    private final HashMap<Integer, CalendarEvent[]> mCache = new HashMap<>();

    public MockCalendarBroker(BrokerManager mKBrokerManager, BrokerType type) {
        super(mKBrokerManager);
    }

    @Override
    public CalendarEvent[] getEvents(DateTime selectedDate, CalendarFilter filter, String name) {
        synchronized (mCache) {
            CalendarEvent[] result = mCache.get(cacheKey(selectedDate, filter, name));
            if (result != null) {
                return result;
            }
        }
        // Math.random() * 8 truncates to 0..7, so count is 2 to 9.
        int count = (int) (Math.random() * 8) + 2;
        CalendarEvent[] result = new CalendarEvent[count];
        for (int i = 0, j = count; i < j; i++) {
            result[i] = new MockCalendarEvent(i);
        }
        synchronized (mCache) {
            mCache.put(cacheKey(selectedDate, filter, name), result);
        }
        return result;
    }

    public static class MockCalendarEvent extends CalendarEvent {

        private int mId;
        private long mStart = 0;

        public MockCalendarEvent(int i) {
            mId = i;
            // One hour in milliseconds
            mStart = new DateTime((mId * 2 + 6) * 3600000).getMillis();
        }

        @Override
        public String getCalendar() {
            // Even ids belong to Foo and odd ids to Bar, in step with the colors and account name.
            return "Calendar " + ((mId % 2) == 0 ? "Foo" : "Bar");
        }

        @Override
        public int getCalendarColor() {
            return ((mId % 2) == 0 ? Color.YELLOW : 0xFFCCCCCC);
        }

        @Override
        public int getColor() {
            return (((mId % 2) == 0 ? Color.CYAN : Color.MAGENTA));
        }

        @Override
        public String getDescription() {
            return String.format("Event %d description", mId);
        }

        @Override
        public DateTime getEnd(DateTimeZone zone) {
            // Random end within two hours from start
            return new DateTime((long) (mStart + Math.random() * 60000 * 120));
        }

        @Override
        public long getId() {
            return mId;
        }

        public String getAccountName() {
            return (mId % 2 == 0) ? "Foo" : "Bar";
        }

        @Override
        public DateTime getStart(DateTimeZone zone) {
            return new DateTime(mStart);
        }

        @Override
        public String getTitle() {
            return "Title " + mId;
        }
    }

}

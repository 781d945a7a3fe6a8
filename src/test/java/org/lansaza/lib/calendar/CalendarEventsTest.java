/*
 * Robolectric tests that install a content provider on the calendar authority and read events
 * through the calendar code. The base provider answers every query with three rows: a timed event
 * on the test day in the default zone, a UTC day-long event, and an event two days later. One test
 * reads the day through CalendarBroker, polling while the broker gathers and loads its queries.
 * The other runs a week-long CalendarQuery for reminders against a provider that throws for any
 * URI outside the instances table.
 */
package org.lansaza.lib.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.CalendarBroker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest {

    /**
     * Midnight in the default zone, so the timed rows built from it fall on the local day the
     * broker is asked for.
     */
    private static final DateTime DAY = new DateTime(2024, 5, 6, 0, 0, DateTimeZone.getDefault());

    /** The device calendar: three event instances, whatever the window asked for. */
    public static class CalendarStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns come from the caller's projection, and addRow rejects a row whose length
            // differs from the column count. The projection must therefore have 11 entries, in the
            // order these rows assume.
            MatrixCursor cursor = new MatrixCursor(projection);
            String zone = DateTimeZone.getDefault().getID();
            // UTC midnight of the same date, for the day-long row; 86400000 ms is exactly one day
            // later.
            long utcDay = new DateTime(2024, 5, 6, 0, 0, DateTimeZone.UTC).getMillis();
            cursor.addRow(new Object[]{1, DAY.plusHours(9).getMillis(), DAY.plusHours(10).getMillis(), "Standup", 0, "", "", 0, "Work", 0, zone});
            cursor.addRow(new Object[]{2, utcDay, utcDay + 86400000L, "Holiday", 1, "", "", 0, "Home", 0, "UTC"});
            // Also in Home but two days on, so the one-day read below must leave it out and home
            // holds only Holiday.
            cursor.addRow(new Object[]{3, DAY.plusDays(2).getMillis(), DAY.plusDays(2).plusHours(1).getMillis(), "Dentist", 0, "", "", 0, "Home", 0, zone});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** As the device calendar: only the instances table has the event columns asked for. */
    public static class InstancesOnlyStandIn extends CalendarStandIn {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The match is by prefix, so any URI under Instances.CONTENT_URI, including ones with
            // appended path segments, is answered.
            if (!uri.toString().startsWith(CalendarContract.Instances.CONTENT_URI.toString())) {
                throw new SQLiteException("no such column: begin");
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    /** The calendar broker gives a day's events, filtered by kind and by calendar name. */
    @Test
    public void eventsOfADayFiltered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Registers the provider for CalendarContract.AUTHORITY, so the content resolver routes
        // calendar URIs to it.
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        CalendarBroker broker = (CalendarBroker) BrokerManager.getInstance(app).getBroker(BrokerType.CALENDAR);

        // EVENT must leave out the day-long Holiday, and the name Home must leave out Standup,
        // which is in Work.
        CalendarEvent[] timed = broker.getEvents(DAY, CalendarFilter.EVENT, "");
        CalendarEvent[] home = broker.getEvents(DAY, CalendarFilter.NONE, "Home");
        // Queries are gathered for half a second, then read in the background
        for (int i = 0; i < 10 && (timed.length == 0 || home.length == 0); i++) {
            // 700 ms is longer than the half-second gathering, and idling the main looper runs any
            // work posted to it meanwhile. At most 10 rounds, about seven seconds.
            Thread.sleep(700);
            shadowOf(Looper.getMainLooper()).idle();
            timed = broker.getEvents(DAY, CalendarFilter.EVENT, "");
            home = broker.getEvents(DAY, CalendarFilter.NONE, "Home");
        }
        assertEquals(1, timed.length);
        assertEquals("Standup", timed[0].getTitle());
        assertEquals(1, home.length);
        assertEquals("Holiday", home[0].getTitle());
    }

    @Test
    public void eventsWithAReminderOfADay() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(InstancesOnlyStandIn.class, CalendarContract.AUTHORITY);
        List<CalendarEvent> events = new ArrayList<>();

        // A seven-day window starting at DAY; execute adds the events to the given list.
        new CalendarQuery(app).withFilter(CalendarFilter.REMINDER)
                .withStart(DAY.getMillis()).withEnd(DAY.plusDays(7).getMillis()).execute(events);

        // All three rows come back, because this provider returns them whatever the window. The
        // count shows the query reached the instances table instead of failing on another URI.
        assertEquals(3, events.size());
        assertEquals("Standup", events.get(0).getTitle());
    }
}

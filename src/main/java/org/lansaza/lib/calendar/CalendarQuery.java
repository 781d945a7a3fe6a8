/*
 * Queries the calendar provider for event instances in a time window and appends matching
 * CalendarEvent objects to a caller's list. Callers chain the with* methods on one instance and
 * then call execute; nothing is read before execute. execute does nothing without calendar
 * permission. Otherwise it puts the range in an Instances URI and builds a selection from the
 * reminder filter and the calendars configured for the device. It reads at most 100 rows by begin
 * time, then drops rows that fail the all-day/timed filter or the calendar name test. The
 * projection order here must match CalendarEvent's index constants.
 */
package org.lansaza.lib.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.lansaza.config.DeviceConfig;
import org.lansaza.lib.KLog;
import org.lansaza.lib.permission.Permission;

public class CalendarQuery {
    private static final String logTag = KLog.makeLogTag(CalendarQuery.class);
    private final Context context;
    /**
     * Without the with* calls the filter is NONE and the range is 0 to 0.
     */
    private CalendarFilter filter = CalendarFilter.NONE;
    private long start = 0;
    private long end = 0;
    private String calendarName;

    /**
     * CalendarEvent reads these columns by position, so reordering them needs the same change to
     * its index constants.
     */
    private final static String[] projection = new String[]{
            CalendarContract.Instances.EVENT_ID,      // 0
            CalendarContract.Instances.BEGIN,         // 1
            CalendarContract.Instances.END,           // 2
            CalendarContract.Instances.TITLE,         // 3
            CalendarContract.Instances.ALL_DAY,       // 4
            CalendarContract.Instances.EVENT_LOCATION,// 5
            CalendarContract.Instances.DESCRIPTION,   // 6
            CalendarContract.Instances.EVENT_COLOR,   // 7
            CalendarContract.Instances.CALENDAR_DISPLAY_NAME, // 8
            CalendarContract.Instances.CALENDAR_COLOR, // 9
            CalendarContract.Instances.EVENT_TIMEZONE // 10
    };


    public CalendarQuery(Context context) {
        this.context = context;
    }

    public CalendarQuery withFilter(CalendarFilter filter) {
        this.filter = filter;
        return this;
    }

    public CalendarQuery withStart(long localTime) {
        this.start = localTime;
        return this;
    }

    public CalendarQuery withEnd(long localTime) {
        this.end = localTime;
        return this;
    }

    /**
     * execute matches this name against the event's calendar both case-insensitively and as a
     * regular expression.
     */
    public CalendarQuery withCalendar(String calendarName) {
        this.calendarName = calendarName;
        return this;
    }

    /**
     * Appends to out without clearing it, so entries already in the list stay and are counted in
     * the final log.
     */
    public void execute(List<CalendarEvent> out) {
        long now = System.currentTimeMillis();
        // Without permission it returns silently and leaves out unchanged.
        if (!Permission.CALENDAR.isGranted(context)) {
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        Uri.Builder uriBuilder;
        Cursor cursor = null;

        StringBuilder selectionBuilder = new StringBuilder();
        // REMINDER also puts the time range in the selection on DTSTART and keeps only events with
        // an alarm. Every filter puts it in the Instances URI path, which expands recurring events
        // into separate rows.
        if (filter == CalendarFilter.REMINDER) {
            uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(uriBuilder, start);
            ContentUris.appendId(uriBuilder, end);
            // Example: start 1000 and end 5000 give "(dtstart >= 1000) AND (dtstart <= 5000) AND
            // (hasAlarm = 1)".
            selectionBuilder.append(String.format("(%s >= %s) AND (%s <= %s) AND (%s = 1)",
                    CalendarContract.Instances.DTSTART, start,
                    CalendarContract.Instances.DTSTART, end,
                    CalendarContract.Instances.HAS_ALARM));
        } else {
            uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(uriBuilder, start);
            ContentUris.appendId(uriBuilder, end);
        }

        String[] activeCalendars = DeviceConfig.Companion.get(context).getCalendars();
        // A null or empty configured list leaves every calendar allowed.
        if (activeCalendars != null && activeCalendars.length > 0) {
            // Joins with AND after a reminder clause, or opens the group when the selection is
            // still empty.
            selectionBuilder.append(!TextUtils.isEmpty(selectionBuilder) ? " AND (" : "(");
            for (int i = 0; i < activeCalendars.length; i++) {
                if (i > 0) {
                    selectionBuilder.append(" OR ");
                }
                // sqlEscapeString quotes each name, so an apostrophe in a display name cannot
                // break the SQL; two names give "((name = 'A') OR (name = 'B'))".
                selectionBuilder.append(String.format("(%s = %s)",
                        CalendarContract.Instances.CALENDAR_DISPLAY_NAME, DatabaseUtils.sqlEscapeString(activeCalendars[i])));
            }
            selectionBuilder.append(")");
        }

        try {
            // The LIMIT is part of the sort order string and applies before the in-memory filters
            // below, so fewer than 100 events may be added.
            cursor = contentResolver
                    .query(uriBuilder.build(),
                            projection,
                            selectionBuilder.toString(), null,
                            CalendarContract.Instances.BEGIN + " ASC LIMIT 100");
        } catch (NullPointerException ignored) {

        } catch (SQLiteException sqlex) {
            // After either caught exception the cursor stays null, so no rows are added but the
            // summary is still logged.
            KLog.w(logTag, "Query failed: " + sqlex.getMessage());
        }

        if (cursor != null) {
            // Placing the cursor before the first row lets moveToNext visit row 0.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // The offset comes from each row's own begin time, so rows on either side of a
                // daylight-saving change get different shifts.
                int gmtOffset = CalendarEvent.getAllDayOffset(cursor.getLong(CalendarEvent.PROJECTION_BEGIN_INDEX));
                CalendarEvent event = new CalendarEvent(cursor, gmtOffset);
                // ALLDAY drops timed events and EVENT drops all-day ones. The name test applies
                // only when both names are non-empty, and it keeps an event whose calendar equals
                // the name ignoring case and outer spaces or matches it as a regex; "Work.*" keeps
                // "Work Team".
                if ((!event.isAllDay() && filter == CalendarFilter.ALLDAY)
                        || (event.isAllDay() && filter == CalendarFilter.EVENT)
                        || (!TextUtils.isEmpty(calendarName)
                        && !TextUtils.isEmpty(event.getCalendar())
                        && !calendarName.trim().equalsIgnoreCase(event.getCalendar().trim())
                        && !event.getCalendar().matches(calendarName))) {
                    continue;
                }
                out.add(event);
            }
            cursor.close();
        }
        // The result count is out.size(), including any entries that were in the list before the
        // call.
        KLog.v(logTag, "Query %s %s -> %s (%sms) [%s results]",
                filter,
                new DateTime(start),
                new DateTime(end),
                System.currentTimeMillis() - now,
                out.size());
    }
}

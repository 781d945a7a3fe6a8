/*
 * Represents one calendar event instance: it reads a cursor row whose columns sit at the index
 * constants below, or fills fixed sample values. It keeps immutable start and end times, trimmed
 * text fields and fully opaque colors. The cursor constructor shifts all-day rows by a
 * caller-supplied offset, usually from getAllDayOffset, and gives timed rows the event's own zone
 * when that zone parses. Getters return times in any requested zone. compareTo orders events by
 * start instant and puts timed events before all-day ones on ties. The two URI methods build
 * intent strings that open the event, or the calendar at its start time.
 */
package org.lansaza.lib.calendar;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;

public class CalendarEvent implements Comparable<CalendarEvent> {

    private static final String TAG = KLog.makeLogTag(CalendarEvent.class);

    /**
     * Protected because CalendarQuery reads the begin column to compute the all-day offset before
     * it constructs the event; every index must match the query's projection order.
     */
    protected static final int PROJECTION_BEGIN_INDEX = 1;
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_END_INDEX = 2;
    private static final int PROJECTION_TITLE_INDEX = 3;
    private static final int PROJECTION_ALLDAY_INDEX = 4;
    private static final int PROJECTION_LOCATION_INDEX = 5;
    private static final int PROJECTION_DESC_INDEX = 6;
    private static final int PROJECTION_COLOR_INDEX = 7;
    private static final int PROJECTION_CALENDAR_INDEX = 8;
    private static final int PROJECTION_CALENDAR_COLOR_INDEX = 9;
    private static final int PROJECTION_TIMEZONE_INDEX = 10;

    private final DateTime mStart;
    private final DateTime mEnd;
    private final String mTitle;
    private final String mCalendar;
    private final String mLocation;
    private final String mDescription;
    private boolean mAllDay = false;
    private int mColor = 0;
    private int mCalendarColor = 0;
    private long mId = 0;
    /**
     * Stays the device zone unless a timed event carries a zone ID that parses.
     */
    private DateTimeZone mTimeZone = DateTimeZone.getDefault();

    /**
     * Sample event starting two hours from now and lasting three hours, with id 0 and colors 0.
     */
    protected CalendarEvent() {
        mStart = new DateTime().plusHours(2);
        mEnd = new DateTime().plusHours(5);
        mTitle = "Test Event";
        mCalendar = "Some Calendar";
        mLocation = "A random Location";
        mDescription = "Description of the test event";
    }


    /**
     * Reads the cursor's current row, so the cursor must already be on a valid row; allDayOffset
     * is in milliseconds.
     */
    protected CalendarEvent(Cursor cur, int allDayOffset) {
        mId = cur.getLong(PROJECTION_ID_INDEX);

        long start = cur.getLong(PROJECTION_BEGIN_INDEX);
        long end = cur.getLong(PROJECTION_END_INDEX);
        mAllDay = cur.getInt(PROJECTION_ALLDAY_INDEX) == 1;
        if (mAllDay) {
            mTimeZone = DateTimeZone.getDefault();
            // Shift all day events by the local offset, ending one second earlier
            start -= allDayOffset;
            // Example with a +02:00 offset (7,200,000 ms): a row spanning UTC midnight to the next
            // UTC midnight becomes local 00:00 to 23:59:59, so the event stays inside a single
            // local day.
            end -= allDayOffset + 1000;
        } else {
            String tz = cur.getString(PROJECTION_TIMEZONE_INDEX);
            // If event specified a timezone try to use it
            if (!TextUtils.isEmpty(tz)) {
                try {
                    // forID throws for an unknown ID, and the catch falls back to the device zone
                    // instead of failing the row.
                    mTimeZone = DateTimeZone.forID(tz);
                } catch (Exception e) {
                    KLog.w(TAG, "Invalid TimeZone " + tz, e);
                    mTimeZone = DateTimeZone.getDefault();
                }
            }
        }
        // The zone changes only how fields such as the hour are shown, not the stored instant.
        mStart = new DateTime(start, mTimeZone);
        mEnd = new DateTime(end, mTimeZone);

        // trimOrEmpty makes the text getters return "" rather than null for rows with missing
        // values.
        mTitle = trimOrEmpty(cur.getString(PROJECTION_TITLE_INDEX));
        mLocation = trimOrEmpty(cur.getString(PROJECTION_LOCATION_INDEX));
        mDescription = trimOrEmpty(cur.getString(PROJECTION_DESC_INDEX));
        mCalendar = trimOrEmpty(cur.getString(PROJECTION_CALENDAR_INDEX));
        // ORing in 0xFF000000 makes the color fully opaque; for example 0x123456 becomes
        // 0xFF123456.
        mColor = cur.getInt(PROJECTION_COLOR_INDEX) | 0xFF000000; // Set alpha
        mCalendarColor = cur.getInt(PROJECTION_CALENDAR_COLOR_INDEX) | 0xFF000000; // Set alpha
    }

    @Override
    public int compareTo(@NonNull CalendarEvent o) {
        // Both starts are converted to UTC, so the comparison is by instant, whatever zone each
        // event holds.
        long l = getStart(DateTimeZone.UTC).getMillis();
        long r = o.getStart(DateTimeZone.UTC).getMillis();
        if (l == r) {
            // Boolean.compare(false, true) is negative, so at an equal start a timed event sorts
            // before an all-day one.
            return Boolean.compare(isAllDay(), o.isAllDay());
        }
        return Long.compare(l, r);
    }

    public DateTime getStart(DateTimeZone timeZone) {
        // Rewraps the stored instant and converts it to the requested zone; the millisecond value
        // is unchanged.
        return new DateTime(mStart, mTimeZone).toDateTime(timeZone);
    }

    public DateTime getEnd(DateTimeZone timeZone) {
        return new DateTime(mEnd, mTimeZone).toDateTime(timeZone);
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    public String getCalendar() {
        return mCalendar;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getColor() {
        return mColor;
    }

    public int getCalendarColor() {
        return mCalendarColor;
    }

    public long getId() {
        return mId;
    }

    public String getEventUri() {
        // Builds the content URI of the event row from mId.
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, mId);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        // In a service environment the intent names an explicit activity instead of letting the
        // system choose a handler.
        if (KEnv.getEnvType().isService()) {
            intent.setComponent(new ComponentName("com.google.android.calendar",
                    "com.android.calendar.event.LaunchInfoActivity"));
        }
        // The intent: scheme string carries action, data and component, so Intent.parseUri can
        // rebuild it.
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    public String getCalendarUri() {
        // Builds the calendar time URI with the start millis appended, so the app opens at the
        // event's start; all-day events use their shifted start.
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, mStart.getMillis());
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        if (KEnv.getEnvType().isService()) {
            intent.setComponent(new ComponentName("com.google.android.calendar",
                    "com.android.calendar.AllInOneActivity"));
        }
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    /**
     * Returns the default zone's offset in ms at that instant, so daylight-saving time on the
     * event's date counts; +01:00 gives 3,600,000.
     */
    public static int getAllDayOffset(long start) {
        DateTimeZone timeZone = DateTimeZone.getDefault();
        return timeZone.getOffset(new DateTime(start));
    }
    private String trimOrEmpty(String string) {
        return string == null ? "" : string.trim();
    }

    @Override
    public String toString() {
        // Lists the fields one per line after Object.toString's class@hash prefix.
        StringBuilder result = new StringBuilder();
        String newLine = System.getProperty("line.separator");

        result.append(this.getClass().getName() + " {");
        result.append(newLine);
        result.append(" Start: " + mStart);
        result.append(newLine);
        result.append(" End: " + mEnd);
        result.append(newLine);
        result.append(" Title: " + mTitle);
        result.append(newLine);
        result.append(" Location: " + mLocation);
        result.append(newLine);
        result.append(" Desc: " + mDescription);
        result.append(newLine);
        result.append(" Color: " + mColor);
        result.append(newLine);
        result.append(" Calendar: " + mCalendar);
        result.append(newLine);
        result.append(" Calendar Color: " + mCalendarColor);
        result.append(newLine);
        result.append("}");
        return super.toString() + newLine + result.toString();
    }
}

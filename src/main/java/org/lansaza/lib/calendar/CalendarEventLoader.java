/*
 * Queries the device calendar for event instances in a time range and appends them to a caller's
 * list as CalendarEvent objects. The range and row cap are set through chained setters before
 * loadEvents is called. loadEvents does nothing without calendar permission and limits rows to the
 * calendars chosen in DeviceConfig, matched by display name.
 */
package org.lansaza.lib.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract.Instances;
import android.text.TextUtils;

import java.util.List;

import org.lansaza.config.DeviceConfig;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.KLog;

public class CalendarEventLoader {

    private final static String TAG = KLog.tagOf(CalendarEventLoader.class);
    private static final String[] EVENT_PROJECTION = {
            Instances.EVENT_ID,
            Instances.BEGIN,
            Instances.END,
            Instances.TITLE,
            Instances.ALL_DAY,
            Instances.EVENT_LOCATION,
            Instances.DESCRIPTION,
            Instances.EVENT_COLOR,
            Instances.CALENDAR_DISPLAY_NAME,
            Instances.CALENDAR_COLOR,
            Instances.EVENT_TIMEZONE
    };

    private final Context context;
    /**
     * Range bounds in epoch milliseconds, appended as URI path segments by loadEvents; both start
     * at 0.
     */
    private long startMillis = 0;
    private long endMillis = 0;
    /**
     * Applied as a LIMIT clause appended to the sort order.
     */
    private int maxEvents = 100;

    public CalendarEventLoader(Context context) {
        super();
        this.context = context;
    }

    public CalendarEventLoader setStartMillis(long startMillis) {
        this.startMillis = startMillis;
        return this;
    }

    public CalendarEventLoader setEndMillis(long endMillis) {
        this.endMillis = endMillis;
        return this;
    }

    public CalendarEventLoader setMaxEvents(int maxEvents) {
        this.maxEvents = maxEvents;
        return this;
    }

    /**
     * Adds rows to the given list without clearing it; missing permission or a failed query leaves
     * the list untouched.
     */
    public void loadEvents(List<CalendarEvent> events) {
        Cursor cur;
        if (!Permission.CALENDAR.isGranted(context)) {
            return;
        }

        ContentResolver cr = context.getContentResolver();
        StringBuilder whereSelection = new StringBuilder();

        Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);


        // An empty array leaves the selection empty, so events from every calendar are returned.
        String[] selectedCalendars = DeviceConfig.Companion.get(context).getCalendars();
        if (selectedCalendars.length > 0) {
            // The builder is still empty here, so this appends only the opening parenthesis; e.g.
            // Work and Home give ((CALENDAR_DISPLAY_NAME = 'Work') OR (CALENDAR_DISPLAY_NAME =
            // 'Home')).
            whereSelection.append(!TextUtils.isEmpty(whereSelection) ? whereSelection + " AND (" : "(");
            for (int i = 0; i < selectedCalendars.length; i++) {
                if (i > 0) {
                    whereSelection.append(" OR ");
                }
                // Escaping quotes each name so it is matched as a literal string.
                String escaped = DatabaseUtils.sqlEscapeString(selectedCalendars[i]);
                whereSelection.append(String.format("(%s = %s)", Instances.CALENDAR_DISPLAY_NAME, escaped));
            }
            whereSelection.append(")");
        }
        try {
            cur = cr.query(builder.build(),
                    EVENT_PROJECTION,
                    whereSelection.toString(),
                    null,
                    Instances.BEGIN + " ASC LIMIT " + maxEvents);
        } catch (NullPointerException npe) {
            cur = null;
        } catch (SQLiteException e) {
            KLog.warn(TAG, "Query failed: " + e.getMessage());
            cur = null;
        }

        if (cur != null) {
            // Starts before the first row so the loop visits every row.
            cur.moveToPosition(-1);
            while (cur.moveToNext()) {
                events.add(new CalendarEvent(cur, CalendarEvent.getAllDayOffset(cur.getLong(CalendarEvent.PROJECTION_BEGIN_INDEX))));
            }
            cur.close();
        }
    }


}

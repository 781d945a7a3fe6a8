/*
 * Finds the next alarm clock as a Joda DateTime and formats it as short text. AlarmManager's next
 * alarm clock is used first, converted from its UTC trigger time to the default zone; if none is
 * set, the system's formatted next-alarm setting is normalized and parsed with two pattern pairs
 * chosen by the 24-hour preference, and the parsed weekday and time are placed in the coming week.
 * Results of that fallback are kept in two static fields shared by all callers.
 */
package org.lansaza.lib.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.DurationFieldType;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.KLog;

public class NextAlarmUtils {
    private static final String TAG = KLog.makeTag(NextAlarmUtils.class);
    /**
     * Formats as abbreviated weekday, two-digit 12-hour hour, minute and AM/PM marker, for example
     * "Mon 07:30AM".
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern("EE hh:mma");

    private static String cachedAlarmText = "";
    private static DateTime cachedAlarmTime = null;

    public static String getNextAlarmText(Context ctx) {
        // Any exception during lookup or formatting yields an empty string, as does having no
        // alarm.
        try {
            DateTime nextAlarm = getNextAlarm(ctx);
            if (nextAlarm != null) {
                return nextAlarm.toString(TIME_FORMAT);
            }
        } catch (Exception ex) {
            ex.toString();
        }
        return "";
    }

    /**
     * Get the next DateTime alarm programmed
     */
    public static DateTime getNextAlarm(Context ctx) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo info = alarmManager.getNextAlarmClock();
        if (info != null) {
            return new DateTime(info.getTriggerTime(), DateTimeZone.UTC).withZone(DateTimeZone.getDefault());
        } else {
            return getNextAlarmFromSettings(ctx);
        }
    }

    /**
     * Get the next alarm time based on settings.
     */
    private static DateTime getNextAlarmFromSettings(Context ctx) {
        String dateText = Settings.System.getString(ctx.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
        if (!hasDigits(dateText)) {
            return null;
        }

        if (dateText.equals(cachedAlarmText) && cachedAlarmTime != null) {
            return cachedAlarmTime;
        }

        StringBuilder sb = new StringBuilder();
        // Colons become dots and commas are dropped so the text fits the dotted patterns: "Mon,
        // 7:30 AM" becomes "Mon 7.30 AM".
        for (char ch : dateText.toCharArray()) {
            if (ch == ':') {
                sb.append('.');
            } else if (ch != ',') {
                sb.append(ch);
            }
        }
        dateText = sb.toString();

        String dateTimeFormat;
        boolean is24HourFormat = DateFormat.is24HourFormat(ctx);
        if (is24HourFormat) {
            dateTimeFormat = "EEE H.mm";
        } else {
            dateTimeFormat = "EEE h.mm a";
        }
        Locale locale = LocaleConfig.Companion.getInstance(ctx).getLocale();
        DateTimeFormatter format;
        DateTime next = null;
        try {
            format = DateTimeFormat.forPattern(dateTimeFormat).withLocale(locale);
            next = format.parseDateTime(dateText);
        } catch (IllegalArgumentException ex) {
            // The second attempt uses patterns without the space before the AM/PM marker, or with
            // two-digit hours in 24-hour mode; if it also fails, next stays null.
            if (is24HourFormat) {
                dateTimeFormat = "EE HH.mm";
            } else {
                dateTimeFormat = "EE h.mmaa";
            }
            try {
                format = DateTimeFormat.forPattern(dateTimeFormat).withLocale(locale);
                next = format.parseDateTime(dateText);
            } catch (IllegalArgumentException ex2) {
                ex2.getMessage();
            }
        }
        if (next != null) {
            // Only weekday, hour and minute are taken from the parse; they are applied to the
            // current week and, if that moment has passed, moved a week ahead, so Monday 07:30
            // parsed on a Wednesday resolves to the next Monday.
            MutableDateTime dt = new MutableDateTime();
            dt.setDayOfWeek(next.getDayOfWeek());
            dt.setHourOfDay(next.getHourOfDay());
            dt.setMinuteOfHour(next.getMinuteOfHour());
            dt.setSecondOfMinute(0);
            dt.setMillisOfSecond(0);
            if (dt.isBefore(new DateTime())) {
                dt.add(DurationFieldType.weeks(), 1);
            }
            cachedAlarmText = dateText;
            cachedAlarmTime = dt.toDateTime();
        }
        // When parsing fails, whatever was cached earlier is returned, which is null until a parse
        // has succeeded.
        return cachedAlarmTime;
    }

    public static boolean hasDigits(String str) {
        // Null, empty or digit-free text is rejected, so a setting without a time is treated as no
        // alarm.
        return str != null && !TextUtils.isEmpty(str) && str.matches(".*\\d.*");
    }

}

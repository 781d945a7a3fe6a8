/*
 * Sources for a series of items. getCount gives how many items there are, getCurrent gives the
 * zero-based index of the current one, and getValue formats the text for any position in the
 * configured locale. All three must agree on the same zero-based range for a mode, or getValue can
 * receive a position that the date setters reject. getUsedFlags registers the update flag a mode
 * depends on, and needsUpdate checks it later.
 */
package org.lansaza.lib.options;

import android.content.Context;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.brokers.BatteryBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.MathUtils;

public enum SeriesMode implements EnumLocalizer {
    H12,
    H24,
    MINS,
    MINS_5,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN}) SECS,
    BATTERY,
    BATTERY_10,
    DAY_OF_WEEK,
    DAY_OF_WEEK_SHORT,
    DAY_OF_WEEK_NUM,
    DAY_OF_MONTH,
    DAY_OF_MONTH_SHORT,
    DAY_OF_MONTH_NUM,
    MONTH,
    MONTH_SHORT,
    CUSTOM;

    /**
     * Returns def only for modes without a fixed size, which is CUSTOM here.
     */
    public int getCount(KContext context, int def) {
        switch (this) {
            case BATTERY:
                return 100;
            case BATTERY_10:
                return 10;
            case H12:
                return 12;
            case H24:
                return 24;
            case MONTH:
            case MONTH_SHORT:
                return 12;
            case MINS:
            case SECS:
                return 60;
            case MINS_5:
                return 12;
            case DAY_OF_MONTH:
            case DAY_OF_MONTH_NUM:
            case DAY_OF_MONTH_SHORT:
                // Uses the length of the current month, so February gives 28 or 29.
                return context.getDateTime().dayOfMonth().getMaximumValue();
            case DAY_OF_WEEK:
            case DAY_OF_WEEK_NUM:
            case DAY_OF_WEEK_SHORT:
                return 7;
        }
        return def;
    }

    public int getCurrent(KContext context, ExpressionTemplate series) {
        switch (this) {
            case BATTERY:
            case BATTERY_10:
                BatteryBroker brk = (BatteryBroker) context.getBroker(BrokerType.BATTERY);
                // Clamping to 99 keeps 100% on the last index of the 100 items.
                int battery = MathUtils.clampInt(0, 99, brk.getLastBatterySample().levelPercent(brk.getBatteryLevel()));
                if (this == BATTERY) {
                    return battery;
                }
                // Example: 44 gives 4.4, which rounds to 4; 96 rounds to 10 and is capped to index
                // 9.
                return Math.min(9, Math.round((float) battery / 10f));
            case H12:
                // Both 0 and 12 o'clock map to index 0.
                return context.getDateTime().getHourOfDay() % 12;
            case H24:
                return context.getDateTime().getHourOfDay();
            case MONTH:
            case MONTH_SHORT:
                // Joda months run from 1 to 12, so the index runs from 0 to 11.
                return context.getDateTime().getMonthOfYear() - 1;
            case MINS:
                return context.getDateTime().getMinuteOfHour();
            case MINS_5:
                // Example: minute 37 gives index 7.
                return context.getDateTime().getMinuteOfHour() / 5;
            case DAY_OF_MONTH:
            case DAY_OF_MONTH_NUM:
            case DAY_OF_MONTH_SHORT:
                // Day 1 becomes index 0, matching the withDayOfMonth(position + 1) in getValue.
                return context.getDateTime().getDayOfMonth()-1;
            case DAY_OF_WEEK:
            case DAY_OF_WEEK_NUM:
            case DAY_OF_WEEK_SHORT:
                int firstDivWeekDay = LocaleConfig.Companion.get(context.getAppContext()).getFirstDayOfWeekOffset();
                // Shifts by the locale's first day of week. getValue undoes this with positiveMod:
                // with first day 1 and value 7, this gives 0, and getValue maps 0 back to 7.
                return (context.getDateTime().getDayOfWeek()-1+firstDivWeekDay)%7;
            case SECS:
                return context.getDateTime().getSecondOfMinute();
            default:
                if (series != null) {
                    // CUSTOM evaluates the series expression and rounds its number. Text that does
                    // not parse falls back to 0.
                    return Math.round(MathUtils.parseFloat(series.evaluate(), 0f));
                }
                return 0;
        }
    }

    /**
     * Most modes format the context's current date with one field replaced by the position, so
     * that part of the date stays current.
     */
    public String getValue(int position, KContext context, ExpressionTemplate textTemplate) {
        String pattern = "dd";
        LocaleConfig config = LocaleConfig.Companion.get(context.getAppContext());
        Locale locale = config.getLocale();

        switch (this) {
            case H12:
            case H24:
                // In Joda, "hh" prints hour 0 as 12 and "kk" prints it as 24, so position 0 shows
                // "12" or "24".
                DateTimeFormatter fmt = DateTimeFormat.forPattern(this == H12 ? "hh" : "kk").withLocale(locale);
                DateTime date = context.getDateTime();
                // The position must lie in 0..23 for withHourOfDay to accept it.
                LocalDateTime newDate = new LocalDateTime(date).withHourOfDay(position);
                if (date.toLocalDateTime().isAfter(newDate)) {
                    newDate.withHourOfDay(newDate.getHourOfDay() + 1);
                }
                return newDate.toString(fmt);

            case MONTH:
                fmt = DateTimeFormat.forPattern("MMMM").withLocale(locale);
                // Position 0 is January, and the month name comes from the configured locale.
                return context.getDateTime().withMonthOfYear(position + 1).toString(fmt);

            case MONTH_SHORT:
                fmt = DateTimeFormat.forPattern("MMM").withLocale(locale);
                return context.getDateTime().withMonthOfYear(position + 1).toString(fmt);

            case MINS:
                fmt = DateTimeFormat.forPattern("mm").withLocale(locale);
                return context.getDateTime().withMinuteOfHour(position).toString(fmt);

            case MINS_5:
                fmt = DateTimeFormat.forPattern("mm").withLocale(locale);
                return context.getDateTime().withMinuteOfHour(position * 5).toString(fmt);

            case BATTERY:
                // Locale.US keeps ASCII digits; position 5 gives "05".
                return String.format(Locale.US,"%02d", position);
            case BATTERY_10:
                // Position 3 gives "30".
                return String.format(Locale.US,"%02d", position * 10);

            case DAY_OF_MONTH:
                fmt = DateTimeFormat.forPattern("dd EEEE").withLocale(locale);
                // Day of month followed by the full weekday name of that date.
                return context.getDateTime().withDayOfMonth(position + 1).toString(fmt);

            case DAY_OF_MONTH_NUM:
                fmt = DateTimeFormat.forPattern("dd").withLocale(locale);
                return context.getDateTime().withDayOfMonth(position + 1).toString(fmt);

            case DAY_OF_MONTH_SHORT:
                fmt = DateTimeFormat.forPattern("dd EE").withLocale(locale);
                return context.getDateTime().withDayOfMonth(position + 1).toString(fmt);

            case DAY_OF_WEEK:
                // The cases fall through. DAY_OF_WEEK uses the full name, DAY_OF_WEEK_SHORT uses
                // "EE", and DAY_OF_WEEK_NUM keeps "dd", the day of month of that weekday in the
                // current week.
                pattern = "EEEE";
            case DAY_OF_WEEK_SHORT:
                if (this == DAY_OF_WEEK_SHORT) {
                    pattern = "EE";
                }
            case DAY_OF_WEEK_NUM:
                fmt = DateTimeFormat.forPattern(pattern).withLocale(locale);
                int firstDivWeekDay = LocaleConfig.Companion.get(context.getAppContext()).getFirstDayOfWeekOffset();
                // Inverse of getCurrent's shift. With first day 2, position 0 gives positiveMod(-2,
                // 7) + 1 = 6.
                int day = MathUtils.positiveMod(position - firstDivWeekDay, 7) + 1;
                return context.getDateTime().withDayOfWeek(day).toString(fmt);

            case SECS:
                fmt = DateTimeFormat.forPattern("ss").withLocale(locale);
                return context.getDateTime().withSecondOfMinute(position).toString(fmt);

            default:
                // Exposes the position to the template as the variable "index". A null template
                // gives an empty string.
                return textTemplate != null ? textTemplate
                        .setVariable("index", position)
                        .evaluate() : "";
        }
    }

    /**
     * Maps the mode to the single flag it depends on. Modes that depend on no flag get 0.
     */
    private long getUsedFlag() {
        switch (this) {
            case H12:
            case H24:
                return 32L;

            case MINS:
            case MINS_5:
                return 16L;

            case SECS:
                return 8L;
            case BATTERY:
            case BATTERY_10:
                return 256L;
        }
        return 0;
    }

    public void getUsedFlags(UpdateFlags flags) {
        flags.addFlags(getUsedFlag());
    }

    public boolean needsUpdate(UpdateFlags flags) {
        // Returns true when flags hold the Long.MIN_VALUE bit, whatever the mode, or the mode's
        // own flag.
        return flags.hasFlag(Long.MIN_VALUE)
                || flags.hasFlag(getUsedFlag());
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}

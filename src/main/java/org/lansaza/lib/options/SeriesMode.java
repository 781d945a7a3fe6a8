package org.lansaza.lib.options;

import android.content.Context;

import java.util.Locale;

import org.joda.time.LocalDateTime;
import org.joda.time.format.a_2;
import org.joda.time.format.b_2;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.KAppConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.brokers.BatteryBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.parser.TextTemplate;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.NumberUtils;

/**
 * Sources for a series of items. Each mode gives a position count, the current position and a
 * label for each position.
 */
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
     * def is returned only for CUSTOM; every other mode has its own count.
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
                return context.getDateTime().G1().y();
            case DAY_OF_WEEK:
            case DAY_OF_WEEK_NUM:
            case DAY_OF_WEEK_SHORT:
                return 7;
        }
        return def;
    }

    /**
     * Returns a zero-based position. BATTERY_10 rounds the level, so a battery of 47 gives 5.
     */
    public int getCurrent(KContext context, TextTemplate series) {
        switch (this) {
            case BATTERY:
            case BATTERY_10:
                BatteryBroker brk = (BatteryBroker) context.getBroker2(BrokerType.BATTERY);
                // Clamping to 0..99 keeps BATTERY inside its 100 positions.
                int battery = NumberUtils.clampInt(0, 99, brk.getLastSample().getLevel(brk.getBatteryLevel()));
                if (this == BATTERY) {
                    return battery;
                }
                return Math.round((float) battery / 10f);
            case H12:
                // The modulo keeps the position inside the 12 positions of H12.
                return context.getDateTime().g2() % 12;
            case H24:
                return context.getDateTime().g2();
            case MONTH:
            case MONTH_SHORT:
                return context.getDateTime().L2().d() - 1;
            case MINS:
                return context.getDateTime().c1();
            case MINS_5:
                return context.getDateTime().c1() / 5;
            case DAY_OF_MONTH:
            case DAY_OF_MONTH_NUM:
            case DAY_OF_MONTH_SHORT:
                return context.getDateTime().G1().d()-1;
            case DAY_OF_WEEK:
            case DAY_OF_WEEK_NUM:
            case DAY_OF_WEEK_SHORT:
                KAppConfig.getInstance(context.getContext());
                int firstDivWeekDay = LocaleConfig.Companion.get(context.getContext()).getFirstDayOfWeek();
                // Shifts by the locale's first day of week. getValue undoes this with floorMod:
                // with first day 1 and value 7, this gives 0, and getValue maps 0 back to 7.
                return (context.getDateTime().O1().d()-1+firstDivWeekDay)%7;
            case SECS:
                return context.getDateTime().s2();
            default:
                if (series != null) {
                    // CUSTOM renders the template and rounds it; text that fails to parse gives 0.
                    return Math.round(NumberUtils.parseFloatOr(series.render(), 0f));
                }
                return 0;
        }
    }

    /**
     * The "dd" default is only used by DAY_OF_WEEK_NUM; the named day modes overwrite it.
     */
    public String getValue(int position, KContext context, TextTemplate textTemplate) {
        String pattern = "dd";
        LocaleConfig config = LocaleConfig.Companion.get(context.getContext());
        Locale locale = config.getLocale();

        switch (this) {
            case H12:
            case H24:
                b_2 fmt = a_2.f(this == H12 ? "hh" : "kk").P(locale);
                org.joda.time.base.c_2 date = context.getDateTime();
                LocalDateTime newDate = new LocalDateTime(date).N2(position);
                if (date.W1().M(newDate)) {
                    newDate.N2(newDate.g2() + 1);
                }
                return newDate.S(fmt);

            case MONTH:
                fmt = a_2.f("MMMM").P(locale);
                // Adds back one, because positions start at zero.
                return context.getDateTime().b4(position + 1).Y0(fmt);

            case MONTH_SHORT:
                fmt = a_2.f("MMM").P(locale);
                return context.getDateTime().b4(position + 1).Y0(fmt);

            case MINS:
                fmt = a_2.f("mm").P(locale);
                return context.getDateTime().a4(position).Y0(fmt);

            case MINS_5:
                fmt = a_2.f("mm").P(locale);
                // Each position covers five minutes, so position 3 passes 15.
                return context.getDateTime().a4(position * 5).Y0(fmt);

            case BATTERY:
                // Locale.US keeps the digits Latin whatever the user locale is. Padding makes 7
                // into "07".
                return String.format(Locale.US,"%02d", position);
            case BATTERY_10:
                // Position 4 gives "40".
                return String.format(Locale.US,"%02d", position * 10);

            case DAY_OF_MONTH:
                fmt = a_2.f("dd EEEE").P(locale);
                return context.getDateTime().C3(position + 1).Y0(fmt);

            case DAY_OF_MONTH_NUM:
                fmt = a_2.f("dd").P(locale);
                return context.getDateTime().C3(position + 1).Y0(fmt);

            case DAY_OF_MONTH_SHORT:
                fmt = a_2.f("dd EE").P(locale);
                return context.getDateTime().C3(position + 1).Y0(fmt);

            // Falls through on purpose: each case sets its pattern and then shares the formatting
            // below.
            case DAY_OF_WEEK:
                pattern = "EEEE";
            case DAY_OF_WEEK_SHORT:
                if (this == DAY_OF_WEEK_SHORT) {
                    pattern = "EE";
                }
            case DAY_OF_WEEK_NUM:
                fmt = a_2.f(pattern).P(locale);
                int firstDivWeekDay = LocaleConfig.Companion.get(context.getContext()).getFirstDayOfWeek();
                // Inverse of getCurrent's shift. With first day 2, position 0 gives floorMod(-2,
                // 7) + 1 = 6.
                int day = NumberUtils.floorMod(position - firstDivWeekDay, 7) + 1;
                return context.getDateTime().D3(day).Y0(fmt);

            case SECS:
                fmt = a_2.f("ss").P(locale);
                return context.getDateTime().e4(position).Y0(fmt);

            default:
                // CUSTOM exposes the position as the "index" variable; a null template gives an
                // empty label.
                return textTemplate != null ? textTemplate
                        .setVariable("index", position)
                        .render() : "";
        }
    }

    /**
     * The content flag each mode depends on; 0 for modes that are not tied to one.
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

    public void getUsedFlags(ContentFlags flags) {
        flags.addFlags(getUsedFlag());
    }

    public boolean needsUpdate(ContentFlags flags) {
        // Long.MIN_VALUE sets only the top bit. It is checked alongside the mode's own flag, so
        // either one triggers an update.
        return flags.hasFlag(Long.MIN_VALUE)
                || flags.hasFlag(getUsedFlag());
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}

/*
 * Implements the df expression function, which formats a date with a user pattern. evaluate takes
 * the pattern and an optional date, falling back to the context's current time. It registers a
 * refresh tick chosen from the pattern's letters. convertPattern then rewrites the pattern into a
 * Joda-Time pattern, applying the 12/24-hour setting and replacing custom letters with values
 * computed from the date, and the result is formatted in the configured locale.
 */
package org.lansaza.lib.parser.functions;

import android.database.MatrixCursor;


import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.lansaza.engine.R;
import org.lansaza.config.LocaleSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.text.NumberHelper;

public class DateFunction extends DocumentedFunction {
    /**
     * Rows of format letter, description and a $df(...)$ sample; the sample is column 2, the index
     * getReferenceParsedCol returns.
     */
    MatrixCursor referenceCursor;


    public DateFunction() {
        super("df", R.string.function_dateformat, R.string.function_dateformat, 1, 2);

        addArgument(ArgType.TEXT, "format", R.string.function_dateformat_arg_format, false);
        addArgument(ArgType.DATE, "date", R.string.function_dateformat_arg_date, true);

        addFunctionExample("h:mm", R.string.function_dateformat_example_hmmm);
        addFunctionExample("hh:mma", R.string.function_dateformat_example_hhmma);
        // Examples that show seconds (here and for ss below) are only added when the environment
        // type reports animations.
        if (KEnv.getEnvType().hasAnimations()) {
            addFunctionExample("hh:mm:ssa", R.string.function_dateformat_example_hhmmssa);
        }
        addFunctionExample("d MMM yyyy", R.string.function_dateformat_example_dmmmyyyy);
        addFunctionExample("dd/MM/yyyy", R.string.function_dateformat_example_ddmmyyyy);
        addFunctionExample("hh", R.string.function_dateformat_example_hh);
        addFunctionExample("mm", R.string.function_dateformat_example_mm);
        if (KEnv.getEnvType().hasAnimations()) {
            addFunctionExample("ss", R.string.function_dateformat_example_ss);
        }
        addFunctionExample("dd", R.string.function_dateformat_example_dd);
        addFunctionExample("EEEE", R.string.function_dateformat_example_eeee);
        addFunctionExample("EEE, a1d", R.string.function_dateformat_example_teee);
        addFunctionExample("MMMM", R.string.function_dateformat_example_mmmm);
        addFunctionExample("D", R.string.function_dateformat_example_d);
        addFunctionExample("w", R.string.function_dateformat_example_w);
        // @formatter:off
        addFunctionExample("e", R.string.function_dateformat_example_e);
        addFunctionExample("f", R.string.function_dateformat_example_f);
        // @formatter:on

        referenceCursor = new MatrixCursor(new String[]{
                "Format", "Description", "Sample",
        });
        // Several letters here (A, W, f, F, o and others) mean something other than they do in
        // Joda, or are absent from it, and work only because convertPattern replaces them before
        // formatting.
        addReferenceRow("h", "Hour of day (auto 1~12/0~23)");
        addReferenceRow("hh", "Hour of day padded (1~12/0~23)");
        addReferenceRow("m", "Minute of hour");
        addReferenceRow("mm", "Minute of hour zero padded");
        addReferenceRow("s", "Second of minute");
        addReferenceRow("ss", "Second of minute zero padded");
        addReferenceRow("a", "AM/PM marker (hidden in 24h)");
        addReferenceRow("k", "Hour of day (auto 0~11/1~24)");
        addReferenceRow("kk", "Hour of day padded (0~11/1~24)");
        addReferenceRow("dd", "Day of month (number padded)");
        addReferenceRow("M", "Month of year (number)");
        addReferenceRow("MM", "Month of year (number padded)");
        addReferenceRow("MMM", "Month of year (word short)");
        addReferenceRow("MMMM", "Month of year (word long)");
        addReferenceRow("E", "Day of week (word short)");
        addReferenceRow("EEEE", "Day of week (word long)");
        addReferenceRow("D", "Day of year (number)");
        addReferenceRow("DDD", "Day of year (number padded)");
        addReferenceRow("e", "Day of week (number)");
        addReferenceRow("f", "ISO day of week (number, 1=Monday)");
        addReferenceRow("F", "Week of Month");
        addReferenceRow("o", "Days in current month (number 0-31)");
        addReferenceRow("d", "Day of month (number)");
        addReferenceRow("dd", "Day of month (number padded)");
        addReferenceRow("A", "AM/PM marker (always visible)");
        addReferenceRow("H", "Hour of day 0-23 (fixed)");
        addReferenceRow("S", "Second since epoc (unix time)");
        addReferenceRow("Z", "Time zone offset from GMT (in seconds)");
        addReferenceRow("z", "Time zone indicator (es PST)");
        addReferenceRow("W", "Time (hh:mm) as text");
        addReferenceRow("zzzz", "Time zone description (es Pacific Standard Time)");
    }

    /**
     * Adds a single reference row
     */
    private void addReferenceRow(String format, String description) {
        referenceCursor.addRow(new String[]{
                format, description, String.format("$df(%s)$", format),
        });
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_df;
    }

    @Override
    public MatrixCursor getCursor() {
        return referenceCursor;
    }

    public int getReferenceParsedCol() {
        return 2;
    }

    @Override
    public Object evaluate(Iterator<Object> stack, ParserContext context) throws FunctionException {
        DateTime date;
        Object pattern = stack.next();
        if (!(pattern instanceof String)) {
            throw new FunctionException("Invalid pattern");
        }
        if (stack.hasNext()) {
            Object arg2 = stack.next();
            // An empty date string returns an empty result at once, skipping both flag collection
            // and formatting.
            if (arg2 instanceof String && StringUtils.isEmpty((String) arg2)) {
                return "";
            }
            date = toDate(arg2, context);
        } else {
            date = context.getKContext().getDateTime();
        }

        // Refresh flags are checked finest first: any s or S gives a second tick, else a lowercase
        // m or a W gives a minute tick, else h, k or a in either case gives an hour tick. "hh:mma"
        // gets a minute tick, while "dd MMM" adds no flag.
        if (context.isCollectingFlags()) {
            // Figure out a sane refresh interval based on the date format
            String fmt = (String) pattern;
            if (fmt.toLowerCase().indexOf('s') >= 0) {
                context.addUpdateFlag(UpdateFlags.FLAG_TICK_SECOND);
            } else if (fmt.indexOf('m') >= 0 || fmt.indexOf('W') >= 0) {
                context.addUpdateFlag(UpdateFlags.FLAG_TICK_MINUTE);
            } else if (fmt.toLowerCase().indexOf('h') >= 0 || fmt.toLowerCase().indexOf('k') >= 0 || fmt.toLowerCase().indexOf('a') >= 0) {
                context.addUpdateFlag(UpdateFlags.FLAG_TICK_HOUR);
            }
        }

        // The date is passed in because several letters are replaced by values computed from it
        // rather than by Joda fields.
        String joPattern = convertPattern((String) pattern, context.getKContext(), date);

        String res;
        // An empty converted pattern gives an empty string, e.g. "a" on a 24-hour clock, where the
        // marker is dropped.
        if (joPattern.length() > 0) {
            Locale locale = LocaleSettings.Companion.getInstance(context.getContext()).getLocale();
            res = date.toString(DateTimeFormat.forPattern(joPattern).withLocale(locale));
        } else {
            res = "";
        }
        return res;
    }

    /**
     * Copies the pattern char by char, replacing the letters below. A single quote toggles
     * insideQuotes and is kept, but only the h, a and k rewrites check that flag. Computed numbers
     * are appended as digits, which Joda treats as literal text.
     */
    private static String convertPattern(String pattern, KContext context, DateTime dateTime) {
        LocaleSettings config = LocaleSettings.Companion.getInstance(context.getAppContext());
        boolean is24 = config.is24HourClock();
        int len = pattern.length();
        StringBuilder joda = new StringBuilder(len);
        boolean insideQuotes = false;
        for (int i = 0; i < len; ++i) {
            char ch = pattern.charAt(i);
            if (ch == '\'') {
                insideQuotes = !insideQuotes;
                joda.append(ch);
            } else if (!insideQuotes && is24 && ch == 'h') {
                joda.append("H");
            } else if (!insideQuotes && is24 && ch == 'a') {
                continue;
            } else if (!insideQuotes && !is24 && ch == 'k') {
                joda.append("K");
            } else if (ch == 'A') {
                joda.append('a');
            } else if (ch == 'e') {
                // Joda numbers weekdays from 1 (Monday) to 7 (Sunday). The configured offset is
                // added and the sum taken mod 7, so with offset 0 Sunday gives 0.
                int day = dateTime.dayOfWeek().get() + config.getFirstWeekdayOffset();
                joda.append(day % 7);
            } else if (ch == 'f') {
                joda.append(dateTime.dayOfWeek().get());
            } else if (ch == 'W') {
                // The quotes keep the letters of the time text from being read as pattern letters.
                joda.append('\'').append(NumberHelper.timeToText(config.getLocale().getLanguage(), dateTime)).append('\'');
            } else if (ch == 'F') {
                // Weeks start on Monday, and offset is the weekday of the 1st minus 1. If the 1st
                // is a Wednesday (offset 2), the 5th gives (4 + 2) / 7 + 1 = 1, and the 6th, a
                // Monday, gives 2.
                int offset = dateTime.withDayOfMonth(1).dayOfWeek().get() - 1;
                int mod = dateTime.getDayOfMonth() - 1;
                joda.append((mod + offset) / 7 + 1);
            } else if (ch == 'o') {
                joda.append(dateTime.dayOfMonth().getMaximumValue());
            } else if (ch == 'S') {
                joda.append(dateTime.getMillis() / 1000);
            } else if (ch == 'Z') {
                // The offset in milliseconds becomes seconds, e.g. 3600 for a zone one hour ahead
                // of UTC.
                joda.append(dateTime.getZone().getOffset(null) / 1000);
            } else {
                joda.append(ch);
            }
        }

        return joda.toString();
    }

}

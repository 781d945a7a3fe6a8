/*
 * Implements the dp expression function, which turns a compact date spec into a DateTime based on
 * the context's current time. parseDateString reads the spec as a sequence of number-unit pairs.
 * The letters e, a and r switch between setting a field, adding the amount and subtracting it.
 * evaluate returns the current time when no argument is given.
 */
package org.lansaza.lib.parser.functions;


import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;
import org.joda.time.MutableDateTime;
import org.lansaza.engine.R;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.parser.ParserContext;

public class ParseFunction extends DocumentedFunction {

    private static final String LOG_TAG = KLog.makeLogTag(ParseFunction.class);

    public ParseFunction() {
        super("dp", R.string.function_dateparser, R.string.function_dateparser, 0, 1);
        addArgument(ArgType.DATE, "date", R.string.function_dateformat_arg_date, false);
        addFunctionExample("0h0m0s", R.string.function_dateparser_example_midnight);
        addFunctionExample("01M01d0h0m0sa1y", R.string.function_dateparser_example_newyear);

    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_dp;
    }

    @Override
    public Object evaluate(Iterator<Object> stack, ParserContext context) throws FunctionException {
        DateTime date = context.getKContext().getDateTime();
        if (stack.hasNext()) {
            date = parseDateString(stack.next().toString().trim(), context.getKContext());
        }
        return date;
    }

    protected static DateTime parseDateString(String pattern, KContext context) {
        return parseDateString(pattern, context, context.getDateTime());
    }

    protected static DateTime parseDateString(String pattern, KContext context, DateTime date) {
        // A null base date falls back to the context's current time. Milliseconds are zeroed
        // first, so the results align to whole seconds.
        if (date == null) { date = context.getDateTime(); }
        MutableDateTime mdt = new MutableDateTime(date);
        mdt.setMillisOfSecond(0);
        // phase starts as e (set), and each phase letter stays in force for every later pair until
        // another phase letter appears.
        char phase = 'e';
        int amount = 0;
        int count = 0;
        for (int i=0; i<pattern.length(); i++) {
            char ch = pattern.charAt(i);
            if (ch == 'a' || ch == 'r' || ch == 'e') {
                phase = ch;
            }
            else if (Character.isDigit(ch)) {
                if (count > 0) {
                    amount *= 10;
                }
                amount += Character.digit(ch, 10);
                ++count;
            }
            else {
                // Set mode writes the amount into a field, so "0h0m0s" moves to midnight of the
                // same day.
                if (phase == 'e') {
                    DateTimeFieldType type = null;
                    if (ch == 's') {
                        type = DateTimeFieldType.secondOfMinute();
                    }
                    else if (ch == 'm') {
                        type = DateTimeFieldType.minuteOfHour();
                    }
                    else if (ch == 'h') {
                        type = DateTimeFieldType.hourOfDay();
                    }
                    else if (ch == 'd') {
                        type = DateTimeFieldType.dayOfMonth();
                    }
                    else if (ch == 'w') {
                        type = DateTimeFieldType.dayOfWeek();
                    }
                    else if (ch == 'M') {
                        type = DateTimeFieldType.monthOfYear();
                    }
                    else if (ch == 'y') {
                        type = DateTimeFieldType.year();
                        // Years below 1000 are taken as 2000-based, so 24y sets 2024 while 1999y
                        // is kept.
                        if (amount < 1000) {
                            amount += 2000;
                        }
                    }
                    // An out-of-range value such as 32d is logged and skipped, leaving the date as
                    // it was. A letter that is not a unit, such as a space, changes nothing.
                    if (type != null) {
                        try {
                            mdt.set(type, amount);
                        } catch (IllegalArgumentException e) {
                            KLog.v(LOG_TAG, "Illegal date format: '%c%d%c'", phase, amount, ch);
                        }
                    }
                }
                else {
                    DurationFieldType type = null;
                    if (ch == 's') {
                        type = DurationFieldType.seconds();
                    }
                    else if (ch == 'm') {
                        type = DurationFieldType.minutes();
                    }
                    else if (ch == 'h') {
                        type = DurationFieldType.hours();
                    }
                    else if (ch == 'd') {
                        type = DurationFieldType.days();
                    }
                    else if (ch == 'w') {
                        // Unlike set mode, where w is the day of week, w here means whole weeks.
                        type = DurationFieldType.weeks();
                    }
                    else if (ch == 'M') {
                        type = DurationFieldType.months();
                    }
                    else if (ch == 'y') {
                        type = DurationFieldType.years();
                    }
                    if (type != null) {
                        // a adds and r subtracts. For example, "01M01d0h0m0sa1y" first sets
                        // January 1 at 00:00:00, then adds one year.
                        int value = (phase == 'a') ? amount : -amount;
                        try {
                            mdt.add(type, value);
                        } catch (IllegalArgumentException e) {
                            KLog.v(LOG_TAG, "Illegal date format: '%c%d%c'", phase, amount, ch);
                        } catch (ArithmeticException e) {
                            KLog.v(LOG_TAG, "Arithmetic error for format: '%c%d%c'", phase, amount, ch);
                        }
                    }
                }
                amount = 0;
                count = 0;
            }
        }
        return mdt.toDateTime();
    }

}

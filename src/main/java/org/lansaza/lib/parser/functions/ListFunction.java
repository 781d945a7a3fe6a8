/*
 * Implements ci(action[, index[, date[, calendar]]]) on top of the calendar broker. evaluate reads
 * the action key first. It then takes a filter either from a count key or from a prefix on the
 * index, and reads the optional date and calendar name. Next it fetches the filtered event array
 * once, and either returns its length or reads one field of the event at the index. An index past
 * the end of the array yields an empty string rather than an error.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import androidx.annotation.Nullable;


import java.util.Iterator;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.lansaza.engine.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.CalendarBroker;
import org.lansaza.lib.calendar.CalendarEvent;
import org.lansaza.lib.calendar.CalendarFilter;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.MathHelper;
import org.lansaza.lib.utils.UnitHelper;

public class ListFunction extends DocumentedFunction {

    /**
     * All four arguments are declared as TEXT. The examples show index prefixes such as a0 and e1
     * and date values such as a0d, which are handed to toDate.
     */
    public ListFunction() {
        super("ci", R.string.function_calendar, R.string.function_calendar, 1, 4);
        addArgument(DocumentedFunction.ArgType.TEXT, "action", R.string.function_calendar_arg_action, false);
        addArgument(DocumentedFunction.ArgType.TEXT, "index", R.string.function_calendar_arg_index, true);
        addArgument(DocumentedFunction.ArgType.TEXT, "date", R.string.function_dateformat_arg_date, true);
        addArgument(DocumentedFunction.ArgType.TEXT, "calendar", R.string.function_calendar_arg_calendar, true);
        addExample("$df(EEE hh:mm, ci(start, 0))$-$df(hh:mm, ci(end, 0))$ $ci(title, 0)$", R.string.function_calendar_example_first);
        addFunctionExample(String.format("%s, 1", "title"), R.string.function_calendar_example_title);
        addFunctionExample(String.format("%s, 1", "desc"), R.string.function_calendar_example_desc);
        addTimeExample(String.format("%s, 0", "start"), R.string.function_calendar_example_start);
        addFunctionExample(String.format("%s, 0", "allday"), R.string.function_calendar_example_allday);
        addFunctionExample(String.format("%s, a0, a0d", "title"), R.string.function_calendar_example_title_allday_today);
        addFunctionExample(String.format("%s, e1, a0d", "desc"), R.string.function_calendar_example_desc_today);
        addFunctionExample(String.format("%s, e1, a0d", "loc"), R.string.function_calendar_example_loc_today);
        addFunctionExample(String.format("%s, e0, a1d", "ccolor"), R.string.function_calendar_example_calendar_color_tomorrow);
        addFunctionExample(String.format("%s, a1, a1d", "cname"), R.string.function_calendar_example_calendar_name_tomorrow);
        addTimeExample(String.format("%s, 0, a0d", "end"), R.string.function_calendar_example_end_today);
        addFunctionExample(String.format("%s, 1, a1d", "color"), R.string.function_calendar_example_color_tomorrow);
        addFunctionExample(String.format("%s, a0d", "ecount"), R.string.function_calendar_example_ecount);
        addFunctionExample(String.format("%s, a1d", "acount"), R.string.function_calendar_example_acount);
        addFunctionExample(String.format("%s, 0", "url"), R.string.function_calendar_example_url);
        addFunctionExample(String.format("%s, 0", "urld"), R.string.function_calendar_example_urld);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_ci;
    }

    @Nullable
    @Override
    public Permission getRequiredPermission(Context context) {
        return Permission.CALENDAR;
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParserContext context) throws FunctionException {
        try {
            // The key is trimmed and lowercased, so "Title" and " title " both match the equals
            // checks below.
            String key = args.next().toString().trim().toLowerCase();
            // Count keys keep these defaults, because they never read an index argument.
            int position = 0;
            CalendarFilter filter = CalendarFilter.NONE;
            // Flags are recorded only when the context collects them.
            if (context.isCollectingFlags()) {
                // These flags are added before the key is validated, so an unknown key still
                // records them before it fails further down.
                context.addUpdateFlag(UpdateFlags.FLAG_TICK_HOUR);
                context.addUpdateFlag(UpdateFlags.FLAG_CALENDAR);
                context.addUpdateFlag(UpdateFlags.FLAG_VISIBILITY);
                context.addFeatureFlag(128);
            }
            // Count keys read no index, so their second argument, if present, is the date: in
            // ci(ecount, a0d) the value a0d goes to toDate.
            if (key.equals("acount")) {
                filter = CalendarFilter.ALLDAY;
            } else if (key.equals("ecount")) {
                filter = CalendarFilter.EVENT;
            } else if (key.equals("rcount")) {
                filter = CalendarFilter.REMINDER;
            } else {
                // Every key other than the three counts needs an index, and a missing one ends as
                // "Invalid number of arguments".
                String positionParam = args.next().toString().toLowerCase().trim();
                // A leading a, e or r picks the all-day, event or reminder filter and is stripped,
                // so "a1" gives ALLDAY at position 1. A single character is left whole, so "a"
                // alone goes to the number parser.
                if (positionParam.length() > 1 &&
                        (positionParam.charAt(0) == 'a' || positionParam.charAt(0) == 'r' || positionParam.charAt(0) == 'e')) {
                    if (positionParam.charAt(0) == 'a') {
                        filter = CalendarFilter.ALLDAY;
                    }
                    if (positionParam.charAt(0) == 'e') {
                        filter = CalendarFilter.EVENT;
                    }
                    if (positionParam.charAt(0) == 'r') {
                        filter = CalendarFilter.REMINDER;
                    }
                    // Stripping the prefix leaves only the number, so "e1" is parsed as "1".
                    positionParam = positionParam.substring(1);
                }
                // The parse is given 0 as its fallback argument.
                position = MathHelper.parseInt(positionParam, 0);
            }
            // Date and calendar are positional, so a calendar name can only be given after a date.
            DateTime date = args.hasNext() ? toDate(args.next(), context) : null;
            // Both date and calendar are null when absent, and are passed to the broker as they
            // are.
            String calendar = args.hasNext() ? args.next().toString().trim() : null;
            CalendarBroker broker = (CalendarBroker) context.getKContext().getBroker(BrokerType.CALENDAR);

            Object result;
            // Count keys return the length of the filtered list. Their filter comes from the key,
            // not from an index prefix.
            CalendarEvent[] events = broker.getEvents(date, filter, calendar);
            // A count key returns the length even when it is zero, so an empty day gives 0 rather
            // than an empty string.
            if (key.equals("acount") || key.equals("ecount") || key.equals("rcount")) {
                result = events.length;
            } else if (events.length > position) {
                CalendarEvent event = events[position];
                if (key.equals("title")) {
                    result = event.getTitle();
                } else if (key.equals("desc")) {
                    result = event.getDescription();
                } else if (key.equals("loc")) {
                    result = event.getLocation();
                } else if (key.equals("allday")) {
                    // Returned as the text "1" or "0", not as a boolean.
                    result = event.isAllDay() ? "1" : "0";
                } else if (key.equals("color")) {
                    // The color is formatted by the same hex ARGB helper as ccolor, so both keys
                    // give text in one format.
                    result = UnitHelper.colorToHexArgb(event.getColor());
                } else if (key.equals("cname")) {
                    result = event.getCalendar();
                } else if (key.equals("ccolor")) {
                    result = UnitHelper.colorToHexArgb(event.getCalendarColor());
                } else if (key.equals("start")) {
                    // Start and end are given in the zone of the context's current time.
                    result = event.getStart(context.getKContext().getDateTime().getZone());
                } else if (key.equals("end")) {
                    result = event.getEnd(context.getKContext().getDateTime().getZone());
                } else if (key.equals("url")) {
                    result = event.getEventUri();
                } else if (key.equals("urld")) {
                    result = event.getCalendarUri();
                } else {
                    // This throw runs only when the index is in range. An unknown key with no
                    // event at the index takes the outer else and returns "" instead.
                    throw new FunctionException("Invalid argument");
                }
            } else {
                result = "";
            }
            return result;
        } catch (NumberFormatException e) {
            // Any NumberFormatException raised while reading arguments is reported together with
            // its own message.
            throw new FunctionException("Invalid type of arguments: " + e.getMessage());
        } catch (NoSuchElementException e) {
            // Only the action and index reads can end here, because the date and calendar reads
            // are guarded by hasNext.
            throw new FunctionException("Invalid number of arguments");
        }
    }

}

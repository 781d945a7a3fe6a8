/*
 * Implements the parser function "ni", which reads counts and fields of notifications from the
 * NOTIFICATION broker. The first argument is either a count mode (count, scount, or pcount
 * followed by a package name) or a notification selector. A selector is a numeric index, an index
 * prefixed with "s" for the summary list, or a package name that the broker turns into an index.
 * After a selector, a second argument names the field to return, and unknown fields or missing
 * arguments are reported as FunctionException.
 */
package org.lansaza.lib.parser.functions;


import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.utils.DoubleParser;
import org.lansaza.lib.utils.MathHelper;

/**
 * Class for accessing notifications
 */

public class CountFunction extends DocumentedFunction {

    public CountFunction() {
        super("ni", R.string.function_notifications, R.string.function_notifications, 1, 3);
        addArgument(ArgType.OPTION, "type", R.string.function_notifications_arg_param, false);

        addFunctionExample("count", R.string.function_notifications_example_ccount);
        addFunctionExample("scount", R.string.function_notifications_example_scount);
        addFunctionExample("pcount, com.facebook.orca", R.string.function_notifications_example_fcount);
        addFunctionExample("pcount, com.whatsapp", R.string.function_notifications_example_wcount);
        addFunctionExample("pcount, com.google.android.gm", R.string.function_notifications_example_gcount);

        addFunctionExample("0, title", R.string.function_notifications_example_title);
        addFunctionExample("0, text", R.string.function_notifications_example_text);
        addFunctionExample("0, desc", R.string.function_notifications_example_desc);
        addFunctionExample("0, icon", R.string.function_notifications_example_icon);
        addFunctionExample("0, bicon", R.string.function_notifications_example_bicon);
        addFunctionExample("0, count", R.string.function_notifications_example_count);
        addFunctionExample("0, pkg", R.string.function_notifications_example_pkg);
        addFunctionExample("0, app", R.string.function_notifications_example_app);
        addTimeExample("0, time", R.string.function_notifications_example_time);
        addFunctionExample("s0, text", R.string.function_notifications_example_stext);
        addFunctionExample("com.google.android.gm, text", R.string.function_notifications_example_bypkg);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_ni;
    }

    @Override
    public Object evaluate(Iterator<Object> varArgs, ParserContext ctx) throws FunctionException {
        // Flags are recorded before arguments are read, so even a failing call registers a refresh
        // on notification changes.
        if (ctx.isCollectingFlags()) {
            ctx.addUpdateFlag(UpdateFlags.FLAG_NOTIFICATIONS);
            ctx.addFeatureFlag(8192);
        }
        try {
            String type = nextUnquotedString(varArgs);
            NotificationBroker nBroker = ((NotificationBroker)ctx.getKContext().getBroker(BrokerType.NOTIFICATION));
            Object val;
            if ("count".equalsIgnoreCase(type)) {
                // count passes false and scount passes true to the same broker call, the flag that
                // the field getters below take as summary.
                val = nBroker.getCount(false);
            } else if ("scount".equalsIgnoreCase(type)) {
                val = nBroker.getCount(true);
            } else if ("pcount".equalsIgnoreCase(type)) {
                // pcount consumes a second argument as the package whose notifications are
                // counted.
                val = nBroker.getCountFor(nextUnquotedString(varArgs));
            } else {
                boolean summary = false;

                // A non numeric index is treated as a package name
                if ((type.length() > 1) && !MathHelper.isNumberString(type.substring(1))) {
                    // A selector such as "com.whatsapp" is replaced by the broker's returned index
                    // text. "s0" is kept, because "0" is numeric, and one-character selectors skip
                    // this step. A null result would make the next length() call throw
                    // NullPointerException, which is reported as an argument-count error.
                    type = nBroker.getFirstIndex(type);
                }

                // A leading "s" followed by more text selects the summary list, so "s2" gives
                // summary true and index 2, while a lone "s" is left as it is.
                if ((type.length() > 1) && (type.toLowerCase().charAt(0) == 's')) {
                    summary = true;
                    type = type.substring(1);
                }

                // The int cast drops any fractional part of the parsed index, and text that cannot
                // be parsed surfaces through the NumberFormatException handler.
                int nidx = (int) DoubleParser.parseDouble(type);
                // The same variable now holds the field name from the second argument, and a
                // missing one throws NoSuchElementException.
                type = nextUnquotedString(varArgs);
                if (type.equalsIgnoreCase("title")) {
                    val = nBroker.getTitle(nidx, summary);
                } else if (type.equalsIgnoreCase("text")) {
                    val = nBroker.getText(nidx, summary);
                } else if (type.equalsIgnoreCase("desc")) {
                    val = nBroker.getDesc(nidx, summary);
                } else if (type.equalsIgnoreCase("icon")) {
                    val = nBroker.getIconUri(nidx, summary);
                } else if (type.equalsIgnoreCase("bicon")) {
                    val = nBroker.getLargeIconUri(nidx, summary);
                } else if (type.equalsIgnoreCase("pkg")) {
                    val = nBroker.getPackage(nidx, summary);
                } else if (type.equalsIgnoreCase("app")) {
                    val = nBroker.getAppName(nidx, summary);
                } else if (type.equalsIgnoreCase("time")) {
                    // The post time is produced in the zone of the context's current date and
                    // time.
                    val = nBroker.getPostTime(nidx, summary, ctx.getKContext().getDateTime().getZone());
                } else if (type.equalsIgnoreCase("count")) {
                    val = nBroker.getLinesCount(nidx, summary);
                } else {
                    throw new FunctionException("Invalid notification parameter: " + type);
                }
            }
            return val;
        } catch (NumberFormatException e) {
            throw new FunctionException(e.getMessage());
        } catch (NoSuchElementException | NullPointerException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }
}

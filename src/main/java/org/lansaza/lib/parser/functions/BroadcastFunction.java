/*
 * Implements the "br" template function, which looks up a variable by source name and variable
 * name through the broadcast broker. Both arguments are required and trimmed before the lookup. A
 * stored ExpressionTemplate is evaluated in the calling parser context, any other non-null value
 * is returned unchanged, and a missing value gives an empty string.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.CoreServiceBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.ParserContext;

import res.R;

/**
 * Broadcast variables
 */

public class BroadcastFunction extends DocumentedFunction {

    private static final String LOG_TAG = KLog.getLogTag(BroadcastFunction.class);

    public BroadcastFunction() {
        super("br", R.string.function_broadcast_title, R.string.function_broadcast_desc, 2);
        addArgument(ArgType.TEXT, "source", R.string.function_broadcast_arg_source, false);
        addArgument(ArgType.TEXT, "var", R.string.function_broadcast_arg_var, false);
        addFunctionExample("kwgt, FOOBAR", R.string.function_broadcast_example_kwgt);
        addFunctionExample("tasker, FOOBAR", R.string.function_broadcast_example_tasker);
        addFunctionExample("zooper, FOOBAR", R.string.function_broadcast_example_zooper);
        addFunctionExample("remote, FOOBAR", R.string.function_broadcast_example_remote);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParserContext context) throws FunctionException {
        try {
            Object group = it.next();
            Object varName = it.next();
            // The broadcast flag is recorded only after both arguments have been read, so a call
            // with too few arguments throws before recording anything.
            if (context.isCollectingFlags()) {
                context.addUpdateFlag(UpdateFlags.FLAG_BROADCAST);
            }

            CoreServiceBroker module = (CoreServiceBroker) context.getKContext().getBroker(BrokerType.BROADCAST);
            // Trimming makes " FOOBAR " and "FOOBAR" resolve to the same variable; the broker also
            // receives the whole KContext for the lookup.
            Object result = module.getBroadcastValue(context.getKContext(), group.toString().trim(), varName.toString().trim());
            if (result != null && result instanceof ExpressionTemplate) {
                // A formula is evaluated in the current context; any other non-null
                // result is returned unchanged, and null becomes "".
                return ((ExpressionTemplate) result).evaluateWith(context);
            } else if (result != null) {
                return result;
            }
            // An empty string rather than null means a missing variable renders as nothing.
            return "";

        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_br;
    }
}

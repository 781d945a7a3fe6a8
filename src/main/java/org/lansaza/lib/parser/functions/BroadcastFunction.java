package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.KLog;
import org.lansaza.lib.brokers.BroadcastBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.parser.BroadcastResult;
import org.lansaza.lib.parser.ParseContext;

import res.R;

/**
 * Broadcast variables
 */

public class BroadcastFunction extends DocumentedFunction {

    private static final String LOG_TAG = KLog.getLogTag(BroadcastFunction.class);

    public BroadcastFunction() {
        // Takes exactly two arguments: the source, then the variable name.
        super("br", R.string.function_broadcast_title, R.string.function_broadcast_desc, 2);
        addArg(ArgType.TEXT, "source", R.string.function_broadcast_arg_source, false);
        addArg(ArgType.TEXT, "var", R.string.function_broadcast_arg_var, false);
        addShortExample("kwgt, FOOBAR", R.string.function_broadcast_example_kwgt);
        addShortExample("tasker, FOOBAR", R.string.function_broadcast_example_tasker);
        addShortExample("zooper, FOOBAR", R.string.function_broadcast_example_zooper);
        addShortExample("remote, FOOBAR", R.string.function_broadcast_example_remote);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParseContext context) throws FunctionException {
        try {
            Object group = it.next();
            Object varName = it.next();
            if (context.isTracking()) {
                // The flag is added only while tracking, never on plain evaluation.
                context.addFlag(131072L);
            }

            BroadcastBroker module = (BroadcastBroker) context.getRenderModule().getBroker(BrokerType.BROADCAST);
            // Both arguments are trimmed before lookup, so " tasker " and "tasker" resolve the
            // same way.
            Object result = module.resolve(context.getRenderModule(), group.toString().trim(), varName.toString().trim());
            if (result != null && result instanceof BroadcastResult) {
                // A BroadcastResult is resolved against the current context; any other non-null
                // result is returned unchanged, and null becomes "".
                return ((BroadcastResult) result).getValue(context);
            } else if (result != null) {
                return result;
            }
            return "";

        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_br;
    }
}

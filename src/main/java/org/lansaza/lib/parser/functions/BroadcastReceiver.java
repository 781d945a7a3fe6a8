/*
 * Looks up a value published through the broadcast broker and returns it as the result of the
 * two-argument expression function "br". Both arguments are converted to strings and trimmed, then
 * passed as source and variable name to the broker taken from the context's KContext. A broker
 * value that is itself a StringExpression is parsed in the same context, so nested expressions
 * resolve before returning. A missing value becomes an empty string.
 */
package org.lansaza.lib.parser.functions;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.KLog;
import org.lansaza.lib.brokers.BroadcastBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.parser.ExpressionContext;
import org.lansaza.lib.parser.StringExpression;

public class BroadcastReceiver extends DocumentedFunction {

    private static final String logTag = KLog.makeLogTag(BroadcastReceiver.class);

    public BroadcastReceiver() {
        super("br", R.string.function_broadcast, 2);
        addArgument(DocumentedFunction.ArgType.TEXT, "source", R.string.function_broadcast_arg_source, false);
        addArgument(DocumentedFunction.ArgType.TEXT, "var", R.string.function_broadcast_arg_var, false);
        addShortExample("tasker, FOOBAR", R.string.function_broadcast_example_tasker);
        addShortExample("zooper, FOOBAR", R.string.function_broadcast_example_zooper);
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ExpressionContext context) throws FunctionException {
        try {
            Object source = arguments.next();
            Object var = arguments.next();

            if (context.hasFlags()) {
                // The update flag is only registered when the context is collecting flags.
                context.addUpdateFlag(131072);
            }
            BroadcastBroker broker = (BroadcastBroker) context.getKContext().getBroker(BrokerType.BROADCAST);
            Object value = broker.getValue(context.getKContext(), source.toString().trim(), var.toString().trim());
            if (value != null && value instanceof StringExpression) {
                value = ((StringExpression) value).parse(context);
            } else if (value == null) {
                value = "";
            }
            return value;
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_radio_tower;
    }
}

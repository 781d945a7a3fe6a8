package org.lansaza.lib.parser.functions;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Iterator;

import org.lansaza.engine.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.UnreadBroker;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.permission.Permission;

/**
 * Function "uc": unread counts, uc(calls) for missed calls, uc(sms) for unread messages.
 */
public class UnreadFunction extends DocumentedFunction {

    public UnreadFunction() {
        super("uc", R.string.function_unread_title, R.string.function_unread_desc, 1, 1);
        addArgument(ArgType.OPTION, "type", R.string.function_unread_arg_type, false);
        addFunctionExample("calls", R.string.function_unread_example_calls);
        addFunctionExample("sms", R.string.function_unread_example_sms);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_uc;
    }

    @Nullable
    @Override
    public Permission getRequiredPermission(Context context) {
        return Permission.UNREAD;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ParserContext context) throws FunctionException {
        String type = nextUnquotedString(arguments).trim();
        if (context.isCollectingFlags()) {
            context.addUpdateFlag(UpdateFlags.FLAG_CALENDAR_ALT);
        }
        UnreadBroker broker = (UnreadBroker) context.getKContext().getBroker(BrokerType.UNREAD);
        if ("calls".equalsIgnoreCase(type)) {
            return broker.getMissedCalls();
        } else if ("sms".equalsIgnoreCase(type)) {
            return broker.getUnreadSms();
        }
        throw new FunctionException("Invalid unread type: " + type);
    }
}

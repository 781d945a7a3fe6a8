/*
 * Implements the "gh" template function, which reads a past value of a global variable from the
 * key-value store named by the globals layer module's id. The second argument selects the entry: a
 * number from 0 up to 1000 is a history index, any other number is a timestamp, and text is parsed
 * as a date. An empty name, a missing globals context, a module that is not a GlobalsLayerModule
 * or has no id, a date that fails to parse, or a missing entry all give an empty string.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.kvdb.KeyValueStore;
import org.lansaza.kvdb.KeyValueStoreFactory;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.GlobalsLayerModule;
import org.lansaza.lib.utils.MathUtils;

import res.R;

/**
 * Global function
 */

public class GlobalHistoryFunction extends DocumentedFunction {

    public GlobalHistoryFunction() {
        super("gh", R.string.function_globalhistory_title, R.string.function_globalhistory_desc, 2, 2);
        addArgument(ArgType.TEXT, "var", R.string.function_globalhistory_arg_varname, false);
        addArgument(ArgType.TEXT, "index_or_timestamp", R.string.function_globalhistory_arg_index, false);
        addFunctionExample("myvar, 0", R.string.function_globalhistory_example_current);
        addFunctionExample("myvar, 5", R.string.function_globalhistory_example_index);
        addExample("$gh(temperature, df(\"X\", r30m))$", R.string.function_globalhistory_example_timestamp);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParserContext context) throws FunctionException {
        try {
            String varName = it.next().toString().trim();
            String indexOrTimestamp = it.next().toString().trim();
            // An empty name returns before any dependency is recorded.
            if (varName.isEmpty()) {
                return "";
            }
            GlobalsContext module = context.getKContext().getGlobalsContext();
            if (module == null) {
                return "";
            }
            if (context.isCollectingFlags()) {
                // The dependency is lowercased, as in the "gv" function, so the expression is tied
                // to the variable however its name was cased.
                context.addDependency(varName.toLowerCase());
            }
            String moduleId = null;
            if (module instanceof GlobalsLayerModule) {
                moduleId = ((GlobalsLayerModule) module).getId();
            }
            if (moduleId == null) {
                return "";
            }

            // A new factory is created on each call, and the store is chosen by the module id.
            KeyValueStore kvdb = new KeyValueStoreFactory(context.getContext()).getStore(moduleId);

            boolean isNumber = MathUtils.isNumeric(indexOrTimestamp);
            // Non-numeric input gets -1 so it fails the index range test and takes the timestamp
            // path.
            double numberVal = isNumber ? Double.parseDouble(indexOrTimestamp) : -1;

            String result;

            // Small numbers are history indexes, anything else is a timestamp
            if (isNumber && numberVal >= 0 && numberVal < 1000) {
                // A fractional index is truncated by the cast, so 5.9 reads history index 5.
                result = kvdb.getHistoryAt(varName, (int) numberVal);
            } else {
                long ts;
                try {
                    // Numbers below 1E11 count as seconds and are multiplied by 1000: 1700000000
                    // becomes 1700000000000 ms. Values of 1E11 and above are used as milliseconds,
                    // and negative numbers are treated as seconds.
                    if (isNumber) {
                        // Values below 1E11 are seconds, convert them to millis
                        ts = (long)(numberVal < 100000000000D ? numberVal * 1000 : numberVal);
                    } else {
                        // A text argument goes through toDate. Its FunctionException is swallowed,
                        // so a bad date yields "" instead of an error.
                        ts = toDate(indexOrTimestamp, context).getMillis();
                    }
                } catch (FunctionException e) {
                    return "";
                }
                result = kvdb.getHistoryAtTime(varName, ts);
            }
            return result != null ? result : "";

        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_section_globals;
    }
}

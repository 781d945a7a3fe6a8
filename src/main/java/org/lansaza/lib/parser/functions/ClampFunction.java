/*
 * Implements "clamp", which reads exactly three numbers and limits the first to the range set by
 * the other two, returning an int when the result is whole and a float otherwise.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;

import org.lansaza.engine.R;
import org.lansaza.lib.parser.ParserContext;

/**
 * Function "clamp": clamp(value, min, max) keeps the value between min and max.
 */
public class ClampFunction extends DocumentedFunction {

    public ClampFunction() {
        super("clamp", R.string.function_clamp_title, R.string.function_clamp_desc, 3, 3);
        addArgument(ArgType.NUMBER, "value", R.string.function_clamp_arg_value, false);
        addArgument(ArgType.NUMBER, "min", R.string.function_clamp_arg_min, false);
        addArgument(ArgType.NUMBER, "max", R.string.function_clamp_arg_max, false);
        addFunctionExample("bi(level), 20, 80", R.string.function_clamp_example);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_mu;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ParserContext context) throws FunctionException {
        double value = nextDouble(arguments);
        double min = nextDouble(arguments);
        double max = nextDouble(arguments);
        // min is applied last, so it wins when min exceeds max: clamp(5, 10, 0) gives max(10,
        // min(0, 5)) = 10.
        double result = Math.max(min, Math.min(max, value));
        // A whole result such as 80.0 is returned as Integer 80, while 20.5 is returned as Float
        // 20.5.
        return result % 1 == 0 ? (Object) (int) result : (Object) (float) result;
    }
}

package org.lansaza.lib.parser.functions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

import org.lansaza.engine.R;
import org.lansaza.lib.parser.ParserContext;

/**
 * Function "round": round(value[, decimals]) rounds half up to the given number of decimals (0 by
 * default).
 */
public class RoundFunction extends DocumentedFunction {

    public RoundFunction() {
        super("round", R.string.function_round_title, R.string.function_round_desc, 1, 2);
        addArgument(ArgType.NUMBER, "value", R.string.function_round_arg_value, false);
        addArgument(ArgType.NUMBER, "decimals", R.string.function_round_arg_decimals, true);
        addFunctionExample("2.5", R.string.function_round_example);
        addFunctionExample("3.14159, 2", R.string.function_round_example_decimals);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_mu;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ParserContext context) throws FunctionException {
        double value = nextDouble(arguments);
        int decimals = Math.max(0, nextIntOrDefault(arguments, 0));
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new FunctionException("Invalid number: " + value);
        }
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP);
        if (decimals == 0 && rounded.unscaledValue().bitLength() >= 32) {
            return rounded.unscaledValue().bitLength() < 64 ? (Object) rounded.longValue() : (Object) rounded.toPlainString();
        }
        return decimals == 0 ? (Object) rounded.intValue() : (Object) rounded.toPlainString();
    }
}

/*
 * Implements the mu math function. The first argument names an operation, matched
 * case-insensitively, and the second is turned into a double. Operations that need one value
 * return at once. The rest read a second number, and min and max also fold in any further
 * arguments. Every failure inside evaluate is rethrown as a FunctionException that carries the
 * original message.
 */
package org.lansaza.lib.parser.functions;


import java.util.Iterator;
import java.util.Locale;

import org.lansaza.engine.R;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.utils.DoubleParser;
import org.lansaza.lib.utils.MathHelper;

/**
 * Number       mu(ASCII operation, NUMBER value_1, [..., NUMBER value_N])
 * <p>
 * ----
 * Performs an operation on the number. The operation can be ceil (round upwards), floor (round downwards),
 * round (round mathematically, optionally to the given number of decimals), rnd (random integer between the
 * two given numbers), abs (absolute value), sqrt (square root), pow (nth power), log (base 10 logarithm),
 * ln (natural logarithm), cos (cosine), sin (sine), tan (tangent) or atan (arc tangent).
 * The functions sin, cos, tan take values in degrees and atan returns degrees.
 * min and max indicate to use the min or max of two or more values.
 * ----
 * <p>
 */
public class NumberFunction extends DocumentedFunction {

    public NumberFunction() {
        super("mu", R.string.function_math, R.string.function_math, 1, 99);
        addArgument(ArgType.TEXT, "var", R.string.function_math_arg_mode, false);
        addArgument(ArgType.TEXT, "default", R.string.function_math_arg_values, true);
        addFunctionExample("ceil, 3.14", R.string.function_math_arg_example_ceil);
        addFunctionExample("floor, 3.80", R.string.function_math_arg_example_floor);
        addFunctionExample("sqrt, 2", R.string.function_math_arg_example_sqrt);
        addFunctionExample("round, 2.80", R.string.function_math_arg_example_round);
        addFunctionExample("round, 2.858284, 2", R.string.function_math_arg_example_round2);
        addFunctionExample("min, 1, 3", R.string.function_math_arg_example_min);
        addFunctionExample("max, 1, 3", R.string.function_math_arg_example_max);
        addFunctionExample("abs, -1", R.string.function_math_arg_example_abs);
        addFunctionExample("cos, 90", R.string.function_math_arg_example_cos);
        addFunctionExample("sin, 90", R.string.function_math_arg_example_sin);
        addFunctionExample("tan, 45", R.string.function_math_arg_example_tan);
        addFunctionExample("atan, 45", R.string.function_math_arg_example_atan);
        addFunctionExample("log, 5", R.string.function_math_arg_example_log);
        addFunctionExample("pow, 2, 3", R.string.function_math_arg_example_pow);
        addFunctionExample("ln, 5", R.string.function_math_arg_example_ln);
        addFunctionExample("rnd, 10, 100", R.string.function_math_arg_example_rnd);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParserContext ec) throws FunctionException {
        try {
            String mode = args.next().toString().trim();
            Object v1 = args.next();

            // The value may arrive as a Number or as text. Text must pass isNumberString before
            // DoubleParser converts it, otherwise evaluation stops with "Not a number".
            if (!MathHelper.isNumberClass(v1)) {
                String nv1 = v1.toString();
                if (!MathHelper.isNumberString(nv1)) {
                    throw new FunctionException("Not a number");
                }
                v1 = DoubleParser.parseDouble(nv1);
            }

            double nv1 = MathHelper.toDouble((Number) v1);
            if ("ceil".equalsIgnoreCase(mode)) {
                return Math.ceil(nv1);
            } else if ("floor".equalsIgnoreCase(mode)) {
                return Math.floor(nv1);
            } else if ("sqrt".equalsIgnoreCase(mode)) {
                return Math.sqrt(nv1);
            } else if ("abs".equalsIgnoreCase(mode)) {
                return Math.abs(nv1);
            } else if ("cos".equalsIgnoreCase(mode)) {
                // Trigonometric modes take degrees: sin, 90 converts 90 to pi/2 radians and yields
                // 1.0.
                return Math.cos(Math.toRadians(nv1));
            } else if ("sin".equalsIgnoreCase(mode)) {
                return Math.sin(Math.toRadians(nv1));
            } else if ("tan".equalsIgnoreCase(mode)) {
                return Math.tan(Math.toRadians(nv1));
            } else if ("atan".equalsIgnoreCase(mode)) {
                // atan converts its radian result back to degrees, so atan, 45 gives about 88.73.
                return Math.toDegrees(Math.atan(nv1));
            } else if ("log".equalsIgnoreCase(mode)) {
                return Math.log10(nv1);
            } else if ("ln".equalsIgnoreCase(mode)) {
                return Math.log(nv1);
            } else if ("round".equalsIgnoreCase(mode)) {
                // With a decimals argument the result is a String, not a number: round, 2.858284,
                // 2 is formatted with "%.2f" to "2.86", and Locale.US keeps the decimal separator
                // a dot whatever the device locale. Without that argument Math.round returns a
                // long, so 2.80 gives 3.
                if (args.hasNext()) {
                    int round = nextInt(args);
                    return String.format(Locale.US, "%." + round + "f", Double.valueOf(MathHelper.round(nv1, round)));
                } else {
                    return Math.round(nv1);
                }
            }

            // Only pow, rnd, min, max and unknown modes reach here. The second value is read
            // before the mode is checked, so an unknown mode still consumes it.
            double nv2 = nextDouble(args);
            if ("pow".equalsIgnoreCase(mode)) {
                return Math.pow(nv1, nv2);
            } else if ("rnd".equalsIgnoreCase(mode)) {
                // Math.random lies in [0, 1), so rnd, 10, 100 scales to [10, 100), and rounding
                // makes both 10 and 100 reachable. The result is a long.
                return Math.round((Math.random() * (nv2 - nv1) + nv1));
            }

            // min and max accept any number of further values and fold each one into the running
            // result; min, 1, 3, 0 ends at 0.
            if ("min".equalsIgnoreCase(mode)) {
                double val = Math.min(nv1, nv2);
                while (args.hasNext()) {
                    val = Math.min(val, nextDouble(args));
                }
                return val;
            } else if ("max".equalsIgnoreCase(mode)) {
                double val = Math.max(nv1, nv2);
                while (args.hasNext()) {
                    val = Math.max(val, nextDouble(args));
                }
                return val;
            }

            throw new FunctionException("Unsupported operation: " + mode);
        } catch (Exception e) {
            // Catching Exception also catches the FunctionExceptions thrown above and any error
            // from running out of arguments. Each leaves as a new FunctionException that keeps
            // only the message.
            throw new FunctionException(e.getMessage());
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_mu;
    }

}

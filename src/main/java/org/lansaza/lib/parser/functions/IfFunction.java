/*
 * Implements the "if" template function as a chain of condition and value pairs with an optional
 * trailing else value. A condition is true when it is non-null, non-empty and not exactly "0". The
 * first true condition returns its value; if no condition holds, the result is the else value or
 * an empty string.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;

import org.lansaza.lib.parser.ParserContext;

import res.R;

public class IfFunction extends DocumentedFunction {

    public IfFunction() {
        super("if", R.string.function_if_title, R.string.function_if_desc, 2, 99);
        addArgument(ArgType.TEXT, "condition", R.string.function_if_arg_condition, false);
        addArgument(ArgType.TEXT, "then", R.string.function_if_arg_then, false);
        addArgument(ArgType.TEXT, "else", R.string.function_if_arg_else, true);
        addExample("$if(df(f)>5, \"Week End!\", \"Workday :(\")$", R.string.function_if_example_isweekend);
        addExample("Battery $if(bi(level) = 100, \"is fully charged\", bi(level) <= 15, \"is critically low\", \"is at \" + bi(level) + \"%\" )$", R.string.function_if_example_ischarging);
        addExample("$if(df(MMMM) ~= \"a\", \"Has an A\", NO)$", R.string.function_if_example_regexp);
        addExample("$if(wi(code) != CLEAR, \"Not Sunny\")$", R.string.function_if_example_differs);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParserContext context) throws FunctionException {
        Object cond = it.next();
        Object val;

        // Walk condition/value pairs, a trailing single argument is the else value
        do {
            val = it.next();
            // Only the exact string "0" is false, so "0.0" and "false" count as true.
            if (cond != null && cond.toString().length() > 0 && !cond.toString().equals("0")) {
                return val;
            }
            // After a false pair, the next argument becomes the next condition; with none left,
            // there was no else and "" is returned.
            if (it.hasNext()) {
                cond = it.next();
            } else {
                return "";
            }
        } while (it.hasNext());

        // The loop ends when the argument just read as a condition was the last one, so it is the
        // else value: if(c1, v1, else) with c1 false returns else.
        return cond;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_if;
    }
}

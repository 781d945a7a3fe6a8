/*
 * Evaluates a loop body and an increment expression repeatedly through two child
 * ExpressionTemplates built on the caller's KContext. Each pass sets "i" on both templates; the
 * body's output is appended and the increment's output becomes the next "i". The loop ends on a
 * text match with the stop value or after the iteration cap.
 */
package org.lansaza.lib.parser.functions;

import androidx.annotation.DrawableRes;

import java.util.Iterator;

import org.lansaza.lib.R;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.ParserContext;

/**
 * Function "fl": for loop. Starting from init, evaluates the loop expression with "i" set to
 * the current value, then the increment expression to get the next value, until "i" equals
 * stop. Results are joined with the optional separator.
 */
public class ForLoopFunction extends DocumentedFunction {

    /**
     * Iteration count after which the loop is stopped
     */
    private final static int MAX_LOOP_COUNT = 5000;

    /**
     * Instantiates a new For loop function.
     */
    public ForLoopFunction() {
        super("fl",
                R.string.function_fl_title,
                R.string.function_fl_desc,
                4,
                5);

        addArgument(ArgType.TEXT, "init", R.string.function_fl_arg_init, false);
        addArgument(ArgType.TEXT, "stop", R.string.function_fl_arg_stop, false);
        addArgument(ArgType.TEXT, "increment", R.string.function_fl_arg_incr, false);
        addArgument(ArgType.TEXT, "loop", R.string.function_fl_arg_loop, false);
        addArgument(ArgType.TEXT, "sep", R.string.function_fl_arg_sep, true);

        addFunctionExample("5, 20, \"i + 1\", \"i\", \" \"", R.string.function_fl_example_count);
        addFunctionExample("1, 7, \"i + 1\", \"df(EEE, a + i + d)\"", R.string.function_fl_example_days);
        addFunctionExample("1, tu(seq, 1, 1, 10), \"i + 1\", \"#\"", R.string.function_fl_example_delay);
    }

    @DrawableRes
    @Override
    public int getIconResId() {
        return R.drawable.ic_function_fl;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ParserContext context) throws FunctionException {
        String init = nextUnquotedString(arguments);
        String stop = nextUnquotedString(arguments);
        // Wrapping in '$' makes each argument a single expression segment; an empty argument gives
        // "$$", which the length check below rejects with an empty result.
        String incr = "$" + arguments.next().toString() + "$";
        String tmpl = "$" + arguments.next().toString() + "$";
        String sep = arguments.hasNext() ? arguments.next().toString() : "";

        if (incr.length() < 3 || tmpl.length() < 3) {
            return "";
        }

        StringBuilder out = new StringBuilder();
        ExpressionTemplate incrTemplate = new ExpressionTemplate(context.getKContext());
        ExpressionTemplate tmplTemplate = new ExpressionTemplate(context.getKContext());
        boolean exit = false;
        String idx = init;
        int count = 0;

        while (!exit) {
            // Stop is matched as text, so the increment must produce exactly the stop string. When
            // it never does, the check first passes at count 5001, so the body runs 5002 times in
            // all.
            if (StringUtils.equals(idx, stop) || count > MAX_LOOP_COUNT) {
                exit = true;
            }

            tmplTemplate.setVariable("i", idx);
            // After the first pass the text is unchanged, so setTextWith returns without reparsing
            // and evaluate renders with the template's own environment holding "i".
            out.append(tmplTemplate.setTextWith(tmpl, context).evaluate());
            // The separator is left off the final pass, e.g. init 5, stop 20, body "i", separator
            // " " gives "5 6 ... 20" with no trailing space.
            out.append(!exit && !StringUtils.isEmpty(sep) ? sep : "");

            incrTemplate.setVariable("i", idx);
            idx = incrTemplate.setTextWith(incr, context).evaluate();
            count++;
        }

        return out.toString();
    }
}

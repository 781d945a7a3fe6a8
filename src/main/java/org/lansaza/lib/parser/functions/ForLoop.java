/*
 * Implements the fl expression function, a bounded loop over string values. The counter i starts
 * at init. Each pass evaluates the loop expression with i bound, appends the result and the
 * separator, then evaluates the increment expression with i bound to get the next i.
 */
package org.lansaza.lib.parser.functions;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.engine.R;
import org.lansaza.lib.parser.ExpressionContext;
import org.lansaza.lib.parser.StringExpression;

public class ForLoop extends DocumentedFunction {

    public ForLoop() {
        super("fl", R.string.function_fl, 4, 5);
        addArgument(ArgType.TEXT, "init", R.string.function_fl_arg_init, false);
        addArgument(ArgType.TEXT, "stop", R.string.function_fl_arg_stop, false);
        addArgument(ArgType.TEXT, "increment", R.string.function_fl_arg_incr, false);
        addArgument(ArgType.TEXT, "loop", R.string.function_fl_arg_loop, false);
        addArgument(ArgType.TEXT, "sep", R.string.function_fl_arg_sep, true);

        // @formatter:off
        addShortExample("5, 20, \"i + 1\", \"i\", \" \"", R.string.function_fl_example_count );
        addShortExample("1, 7, \"i + 1\", \"df(EEE, a + i + d)\"", R.string.function_fl_example_days);
        addShortExample("1, tu(seq, 1, 1, 10), \"i + 1\", \"#\"", R.string.function_fl_example_delay );
        // @formatter:on
    }

    @Override
    public Object evaluate(Iterator<Object> stack, ExpressionContext context) throws FunctionException {
        String init = parseACIIArgument(stack);
        String stop = parseACIIArgument(stack);
        // Both expressions are wrapped in $...$ so StringExpression parses them as embedded
        // expressions. An empty argument yields "$$", which the length check below turns into an
        // empty result.
        String increment = "$" + stack.next().toString() + "$";
        String loop = "$" + stack.next().toString() + "$";
        String sep = "";

        if (stack.hasNext()) {
            sep = stack.next().toString();
        }

        if (increment.length() < 3 || loop.length() < 3) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        StringExpression exprInc = new StringExpression(context.getKContext());
        StringExpression exprLoop = new StringExpression(context.getKContext());

        boolean done = false;
        int safety = 0;
        while (!done) {
            // done is decided before the body runs, so the pass where i equals stop still runs and
            // is the last one. The comparison is textual. The safety counter caps the loop at 102
            // passes. With init 5, stop 20, increment i + 1 and a space separator, the output is 5
            // through 20 with no trailing space.
            done = StringUtils.equals(init, stop) || safety > 100;
            sb.append(exprLoop.setConstants("i", init).setExpression(loop, context).parse())
                    .append(!done && !StringUtils.isEmpty(sep) ? sep : "");
            init = exprInc.setConstants("i", init).setExpression(increment, context).parse();
            safety++;
        }

        return sb.toString();
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_sync;
    }
}

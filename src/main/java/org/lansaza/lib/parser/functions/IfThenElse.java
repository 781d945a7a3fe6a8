package org.lansaza.lib.parser.functions;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Iterator;

import org.lansaza.engine.R;
import org.lansaza.lib.parser.ExpressionContext;

/**
 * Object       if(NUMBER expr1, ANY expr2, ...)
 * <p>
 * ----
 * Conditional evaluation of a sequence of two or more terms. If term 1 is true, it evaluates to the term 2.
 * If not, but the following term pair (3+4) is present, it moves its focus to these two terms and evaluates
 * the first term (3). Otherwise it moves it focus to the following term pair if present. This follows the
 * guideline: condition1, output1, condition2, output2, default. At least two terms must be specified.
 * ----
 * <p>
 */
public class IfThenElse extends DocumentedFunction {

    public IfThenElse() {
        super("if", R.string.function_if, 2, 99);
        addArgument(ArgType.TEXT, "condition", R.string.function_if_arg_condition, false);
        addArgument(ArgType.TEXT, "then", R.string.function_if_arg_then, false);
        addArgument(ArgType.TEXT, "else", R.string.function_if_arg_else, true);
        addFullExample("$if(df(f)>5, \"Week End!\", \"Workday :(\")$", R.string.function_if_example_isweekend);
        addFullExample("Battery $if(bi(level) = 100, \"is fully charged\", bi(level) <= 15, \"is critically low\", \"is at \" + bi(level) + \"%\" )$", R.string.function_if_example_ischarging);
        addFullExample("$if(df(MMMM) ~= \"a\", \"Has an A\", NO)$", R.string.function_if_example_regexp);
        addFullExample("$if(wi(code) != CLEAR, \"Not Sunny\")$", R.string.function_if_example_differs);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_directions_fork;
    }

    @Override
    public Object evaluate(Iterator<Object> args, ExpressionContext ec) throws FunctionException {

        // Terms are read as condition/output pairs. A condition is true unless it is null, empty
        // or exactly "0", so "0.0" and "false" count as true.
        Object last = args.next();
        while (true) {
            Object expr = args.next();
            if (last != null && last.toString().length() > 0 && !last.toString().equals("0")) {
                return expr;
            }
            // A failed last pair with nothing after it yields "". For example, if(0, a) gives "".
            if (args.hasNext()) {
                last = args.next();
            } else {
                return "";
            }
            // A lone trailing term is the default. For example, if(0, a, 0, b, c) gives c.
            if (!args.hasNext()) {
                return last;
            }
        }
    }
}

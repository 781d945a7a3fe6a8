package org.lansaza.lib.parser.operators;

import android.text.format.DateUtils;

import com.fathzer.soft.javaluator.Operator;

import java.util.Iterator;

import org.joda.time.DateTime;
import org.lansaza.lib.KLog;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.DoubleParser;

/**
 * Base class that converts operands before apply runs. When concatWhenNonNumeric is false, apply
 * must handle non-numbers itself.
 */
public abstract class BaseOperator extends Operator {

    private static final String TAG = KLog.tagFor(BaseOperator.class);

    private boolean concatWhenNonNumeric;

    public BaseOperator(boolean concatWhenNonNumeric, String symbol, int arity, Associativity associativity, int precedence) {
        super(symbol, arity, associativity, precedence);
        this.concatWhenNonNumeric = concatWhenNonNumeric;
    }

    /**
     * Null stays null. A DateTime becomes its millis divided by SECOND_IN_MILLIS. Numeric text
     * is parsed, and everything else, including text that fails to parse, is returned unchanged.
     */
    private static Object toNumber(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof DateTime) {
            return ((double) ((DateTime) o).getMillis())/DateUtils.SECOND_IN_MILLIS;
        }
        if (!Number.class.isAssignableFrom(o.getClass())) {
            String str = o.toString();
            if (MathUtils.isNumeric(str)) {
                try {
                    return DoubleParser.parseDouble(str);
                } catch (NumberFormatException e) {
                    // Keep the original value
                }
            }
        }
        return o;
    }

    /**
     * Whole values become Integer and the rest become Float: 3.0 gives 3 and 2.5 gives 2.5f. NaN
     * and Infinity fail the whole-number test and stay Float. Whole values outside the int range
     * saturate in intValue.
     */
    protected static Object normalizeNumber(Double d) {
        if (d % 1 == 0) {
            return d.intValue();
        } else {
            return d.floatValue();
        }
    }

    /**
     * Integers print without a decimal part, and fractions go through
     * ExpressionTemplate.formatNumber.
     */
    protected static String formatNumber(Double d) {
        Object number = normalizeNumber(d);
        if (number instanceof Integer) {
            return String.valueOf(number);
        } else {
            return ExpressionTemplate.formatNumber(normalizeNumber(d));
        }
    }

    public Object evaluate(Iterator<Object> it, Object ctx) {
        Object o1 = toNumber(it.next());
        Object o2 = null;
        // A second operand is read only when getOperandCount() exceeds 1.
        if (getOperandCount() > 1) {
            o2 = toNumber(it.next());
        }
        if (!concatWhenNonNumeric || // Should not concat
                (MathUtils.isNumber(o1) && (getOperandCount() == 1 || MathUtils.isNumber(o2)))) // All arguments are numbers
        {
            return apply(o1, o2, ctx);
        }
        // Falls back to joining o1, the symbol and o2 as text. A null operand prints as "null".
        return o1 + getSymbol() + o2;
    }

    protected abstract Object apply(Object o1, Object o2, Object o3);
}

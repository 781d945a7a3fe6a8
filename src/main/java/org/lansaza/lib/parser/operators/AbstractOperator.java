/*
 * Evaluates Javaluator operators: evaluate pulls one or two operands, normalizes each, then either
 * joins them as text or hands them to the subclass's apply. Subclasses built with concatenating
 * true reach apply only with numbers, so they cast straight to Number; the others handle mixed
 * operands themselves. simplify and toText turn whole doubles into Integer.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import java.util.Iterator;

import org.joda.time.DateTime;
import org.lansaza.lib.KLog;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.DoubleParser;

public abstract class AbstractOperator extends Operator {

    private static final String TAG = KLog.makeLogTag(AbstractOperator.class);

    /**
     * When true, any non-number operand makes evaluate return text instead of calling apply.
     */
    private boolean concatenating;

    public AbstractOperator(boolean concatenating, String symbol, int operandCount, Associativity associativity, int order) {
        super(symbol, operandCount, associativity, order);
        this.concatenating = concatenating;
    }

    /**
     * A DateTime becomes epoch seconds as a Double (1500 ms gives 1.5), and a numeric-looking
     * non-Number such as "3" is parsed; anything else passes through.
     */
    private static Object normalizeOperand(Object operand) {
        if (operand == null) {
            return null;
        }
        if (operand instanceof DateTime) {
            return ((DateTime)operand).getMillis() / 1000D;
        }
        if (!Number.class.isAssignableFrom(operand.getClass())) {
            String stringOperand = operand.toString();
            if (MathUtils.isNumeric(stringOperand)) {
                try {
                    operand = DoubleParser.parseDouble(stringOperand);
                } catch (NumberFormatException ex) {
                    // Non-critical. Just return operand
                }
            }
        }
        return operand;
    }

    /**
     * Cast the result to int if it can.
     * Example: 2.0 to 2
     */
    protected static Object simplify(Double result) {
        // Fractions such as 2.5 return as Float; NaN and infinities leave a NaN remainder, so they
        // return as Float too.
        if (result % 1.0 == 0) {
            return result.intValue();
        }
        return result.floatValue();
    }

    /**
     * Simplify object to string
     */
    protected static String toText(Double number) {
        Object n = simplify(number);
        if (n instanceof Integer) {
            return String.valueOf(n);
        }
        // Fractions are formatted by ExpressionTemplate.formatNumber. Whole numbers print without a
        // decimal part.
        return ExpressionTemplate.formatNumber(simplify(number));
    }

    public Object evaluate(Iterator<Object> operands, Object env) {
        Object o1 = normalizeOperand(operands.next());
        Object o2 = null;
        if (getOperandCount() > 1) {
           o2 = normalizeOperand(operands.next());
        }

        if (concatenating) {
            // Normalization runs first, so "3" * "2" reaches apply as numbers, while "abc" * "x"
            // returns the text "abc*x".
            if (!MathUtils.isNumber(o1) || (getOperandCount() > 1 && !MathUtils.isNumber(o2))) {
                return o1 + getSymbol() + o2;
            }
        }

        return apply(o1, o2, env);
    }

    protected abstract Object apply(Object o1, Object o2, Object env);
}

/*
 * Base for the expression operators: evaluate takes one or two operands from the iterator and
 * normalizes each. It then calls the subclass's operate, unless a numbers-only operator meets a
 * non-number, in which case it echoes the expression as text. Subclasses narrow numeric results
 * with toNumber.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import java.util.Iterator;

import org.joda.time.DateTime;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.DoubleParser;
import org.lansaza.lib.utils.MathHelper;

public abstract class SmartOperator extends Operator {
    private static final String logTag = KLog.makeLogTag(SmartOperator.class);

    private boolean numbersOnly = false;

    public SmartOperator(boolean numbersOnly, String symbol, int operandCount, Associativity associativity, int precedence) {
        super(symbol, operandCount, associativity, precedence);
        this.numbersOnly = numbersOnly;
    }

    protected abstract Object operate(Object operand1, Object operand2, Object context);

    public Object evaluate(Iterator<Object> operands, Object context) {
        Object operand1 = normalizeOperand(operands.next());
        Object operand2 = null;

        if (getOperandCount() > 1) {
            operand2 = normalizeOperand(operands.next());
        }

        // With a binary numbers-only operator and a non-number side, for example "abc" - 3, the
        // result is the string "abc-3".
        if (!numbersOnly || (MathHelper.isNumberClass(operand1) && (getOperandCount() <= 1 || MathHelper.isNumberClass(operand2)))) {
            return operate(operand1, operand2, context);
        } else {
            return operand1 + getSymbol() + operand2;
        }
    }


    /**
     * A DateTime becomes seconds since the epoch as a double. Other non-Number objects whose text
     * passes isNumberString are parsed; anything else, or a failed parse, is returned unchanged.
     */
    private static Object normalizeOperand(Object operand) {
        if (operand == null) {
            operand = null;
        } else if (operand instanceof DateTime) {
            operand = (((DateTime) operand).getMillis()/ 1000.0);
        } else if (!Number.class.isAssignableFrom(operand.getClass())) {
            // Not a number class, try to parse it as double
            String str = operand.toString();
            if (MathHelper.isNumberString(str)) {
                try {
                    operand = DoubleParser.parseDouble(str);
                } catch (NumberFormatException ex) {
                    // We tried
                }
            }
        }
        return operand;
    }

    protected static Object toNumber(Double value) {
        // A whole double becomes an Integer, for example 4.0 becomes 4; a fractional one becomes a
        // Float, for example 2.5 becomes 2.5f.
        if (value % 1.0 == 0) {
            return value.intValue();
        } else {
            return value.floatValue();
        }
    }
}

/*
 * Binary "+" operator that adds when both operands are numbers and otherwise joins their text;
 * numbersOnly is false, so text operands reach operate.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathHelper;

public class Plus extends SmartOperator {
    public Plus(int precedence) {
        super(false, "+", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object operate(Object operand1, Object operand2, Object context) {
        if (MathHelper.isNumberClass(operand1) && MathHelper.isNumberClass(operand2)) {
            Double value1 = MathHelper.toDouble((Number) operand1);
            Double value2 = MathHelper.toDouble((Number) operand2);
            return toNumber(value1 + value2);
        } else {
            // Numeric sides are narrowed first, so "a" + 2.0 yields "a2" rather than "a2.0".
            Object val1 = MathHelper.isNumberClass(operand1) ? toNumber(MathHelper.toDouble((Number) operand1)) : operand1;
            Object val2 = MathHelper.isNumberClass(operand2) ? toNumber(MathHelper.toDouble((Number) operand2)) : operand2;
            return val1.toString() + val2.toString();
        }
    }

}

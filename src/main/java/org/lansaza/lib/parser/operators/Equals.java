/*
 * Binary "=" operator yielding integer 1 or 0; numbersOnly is false, so non-numeric operands also
 * reach operate.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathHelper;

public class Equals extends SmartOperator {
    public Equals(int precedence) {
        super(false, "=", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object operate(Object operand1, Object operand2, Object context) {
        return equals(operand1, operand2) ? (int) 1 : (int) 0;
    }

    /**
     * Numbers compare as doubles, so 2 equals 2.0; anything else compares as trimmed text ignoring
     * case, so " Abc" equals "abc", and two nulls are equal.
     */
    protected static boolean equals(Object operand1, Object operand2) {
        if (MathHelper.isNumberClass(operand1) && MathHelper.isNumberClass(operand2)) {
            return MathHelper.toDouble((Number) operand1).equals(MathHelper.toDouble((Number) operand2));
        }
        return (operand1 != null && operand2 != null && operand1.toString().trim().equalsIgnoreCase(operand2.toString().trim()))
                || (operand1 == null && operand2 == null);
    }

}

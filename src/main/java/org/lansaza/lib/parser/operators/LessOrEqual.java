/*
 * Binary "<=" operator comparing both operands as doubles; it returns integer 1 when the first is
 * not larger, otherwise 0.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathHelper;

public class LessOrEqual extends SmartOperator {
    public LessOrEqual(int precedence) {
        super(true, "<=", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object operate(Object operand1, Object operand2, Object context) {
        return MathHelper.toDouble((Number) operand1) <= MathHelper.toDouble((Number) operand2)?1:0;
    }
}

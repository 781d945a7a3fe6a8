/*
 * Binary "/" operator: both operands become doubles, and toNumber narrows the quotient, so 6/3
 * gives 2 and 7/2 gives 3.5.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathHelper;

public class Divide extends SmartOperator {
    public Divide(int precedence) {
        super(true, "/", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object operate(Object operand1, Object operand2, Object context) {
        return toNumber(MathHelper.toDouble((Number) operand1) / MathHelper.toDouble((Number) operand2));
    }
}

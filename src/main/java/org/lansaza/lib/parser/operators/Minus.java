/*
 * Binary "-" operator subtracting doubles; toNumber turns 5-2 into integer 3 and 5-2.5 into float
 * 2.5.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathHelper;

public class Minus extends SmartOperator {
    public Minus(int precedence) {
        super(true, "-", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object operate(Object operand1, Object operand2, Object context) {
        return toNumber(MathHelper.toDouble((Number) operand1) - MathHelper.toDouble((Number) operand2));
    }
}

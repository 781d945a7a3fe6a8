/*
 * Binary "^" operator raising the first operand to the power of the second with Math.pow; toNumber
 * turns 2^3 into integer 8.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathHelper;

public class Exponent extends SmartOperator {
    public Exponent(int precedence) {
        super(true, "^", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object operate(Object operand1, Object operand2, Object context) {
        return toNumber(Math.pow(MathHelper.toDouble((Number) operand1), MathHelper.toDouble((Number) operand2)));
    }
}

/*
 * Unary right-associative "-" operator; it returns the negated Double without toNumber, so
 * negating 3 gives -3.0.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathHelper;

public class Negate extends SmartOperator {
    public Negate(int precedence) {
        super(true, "-", 1, Associativity.RIGHT, precedence);
    }

    @Override
    protected Object operate(Object operand1, Object operand2, Object context) {
        return -MathHelper.toDouble((Number) operand1);
    }
}

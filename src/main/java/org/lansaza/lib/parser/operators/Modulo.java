/*
 * Binary "%" operator using Java's floating remainder, which keeps the dividend's sign: 7%3 gives
 * 1 and -7%3 gives -1.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathHelper;

public class Modulo extends SmartOperator {
    public Modulo(int precedence) {
        super(true, "%", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object operate(Object operand1, Object operand2, Object context) {
        return toNumber(MathHelper.toDouble((Number) operand1) % MathHelper.toDouble((Number) operand2));
    }
}

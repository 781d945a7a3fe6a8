/*
 * Unary minus, sharing its symbol with subtraction but taking one operand; its result stays a
 * Double, so -(3) gives -3.0.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class NegateOperator extends AbstractOperator {

    public NegateOperator(int order) {
        super(true, "-", 1, Associativity.RIGHT, order);
    }

    @Override
    protected Object apply(Object o1, Object o2, Object env) {
        return -MathUtils.toDouble((Number) o1);
    }

}

/*
 * Divides two numbers and passes the quotient through simplify: 6 / 2 gives Integer 3, 7 / 2 gives
 * Float 3.5, and dividing by zero gives a Float infinity or NaN.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class DivideOperator extends AbstractOperator {

    public DivideOperator(int order) {
        super(true, "/", 2, Associativity.LEFT, order);
    }

    @Override
    protected Object apply(Object o1, Object o2, Object env) {
        return simplify(MathUtils.toDouble((Number) o1) / MathUtils.toDouble((Number) o2));
    }
}

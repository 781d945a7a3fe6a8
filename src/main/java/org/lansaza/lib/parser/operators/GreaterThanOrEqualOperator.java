/*
 * Returns 1 when the first number is greater than or equal to the second, else 0: 3 >= 3 gives 1.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class GreaterThanOrEqualOperator extends AbstractOperator {

    public GreaterThanOrEqualOperator(int order) {
        super(true, ">=", 2, Associativity.LEFT, order);
    }

    @Override
    protected Object apply(Object o1, Object o2, Object env) {
        return MathUtils.toDouble((Number) o1)>=MathUtils.toDouble((Number) o2) ? 1 : 0;
    }

}

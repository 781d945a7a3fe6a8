/*
 * Returns 1 when the first number is strictly smaller, else 0: 2 < 3 gives 1, 3 < 3 gives 0.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class LessThanOperator extends AbstractOperator {

    public LessThanOperator(int order) {
        super(true, "<", 2, Associativity.LEFT, order);
    }

    @Override
    protected Object apply(Object o1, Object o2, Object env) {
        return MathUtils.toDouble((Number) o1)<MathUtils.toDouble((Number) o2) ? 1 : 0;
    }

}

/*
 * Binary minus; the difference goes through simplify, so 5 - 3 gives Integer 2 and 5 - 2.5 gives
 * Float 2.5.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class SubtractOperator extends AbstractOperator {

    public SubtractOperator(int order) {
        super(true, "-", 2, Associativity.LEFT, order);
    }

    @Override
    protected Object apply(Object o1, Object o2, Object env) {
        return simplify(MathUtils.toDouble((Number)o1) - MathUtils.toDouble((Number)o2));
    }

}

/*
 * Logical OR over numbers: gives 1 when either operand equals exactly 1, so 0 | 2 gives 0.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class OrOperator extends AbstractOperator {

    public OrOperator(int order) {
       super(true, "|", 2, Associativity.LEFT, order);
    }

    @Override
    protected Object apply(Object o1, Object o2, Object env) {
       return (MathUtils.toDouble((Number)o1) == 1 || MathUtils.toDouble((Number)o2) == 1) ? 1 : 0;
    }

}

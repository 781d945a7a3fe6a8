package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

/**
 * Implements <= on numbers, yielding 1 or 0; a non-numeric operand makes BaseOperator return
 * joined text such as "a<=2" instead.
 */
public class LessEqualOperator extends BaseOperator {

    public LessEqualOperator(int precedence) {
        super(true, "<=", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object o1, Object o2, Object ctx) {
        boolean a = MathUtils.toDouble((Number)o1) <= MathUtils.toDouble((Number)o2);
        return a?1:0;
    }
}

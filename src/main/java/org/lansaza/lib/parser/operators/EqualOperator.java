/*
 * Implements the = comparison, yielding 1 when operands match and 0 otherwise;
 * concatWhenNonNumeric is false, so text operands are compared, never joined.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class EqualOperator extends BaseOperator {

    public EqualOperator(int precedence) {
        this("=", precedence);
    }

    protected EqualOperator(String symbol, int precedence) {
        super(false, symbol, 2, Associativity.LEFT, precedence);
    }

    /**
     * Numbers compare as doubles, so 5 equals 5.0, and numeric text also counts after toNumber;
     * other values compare as trimmed, case-insensitive text; two nulls match, one null never
     * does.
     */
    protected static boolean equalsValues(Object o1, Object o2) {
        if (MathUtils.isNumber(o1) && MathUtils.isNumber(o2)) {
            return MathUtils.toDouble((Number)o1).equals(MathUtils.toDouble((Number)o2));
        } else if (o1 != null && o2 != null && o1.toString().trim().equalsIgnoreCase(o2.toString().trim())) {
            return true;
        } else if (o1 == null && o2 == null) {
            return true;
        }
        return false;
    }

    @Override
    protected Object apply(Object o1, Object o2, Object ctx) {
        return equalsValues(o1, o2)?1:0;
    }
}

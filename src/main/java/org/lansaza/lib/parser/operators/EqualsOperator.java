/*
 * Tests equality and returns 1 or 0; because it is non-concatenating, it compares mixed operands
 * itself.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class EqualsOperator extends AbstractOperator {

    public EqualsOperator(int order) {
        super(false, "=", 2, Associativity.LEFT, order);
    }

    protected static boolean isEqual(Object o1, Object o2) {
        boolean result;
        // Numbers compare as Doubles, so 2 equals 2.0; other values compare as trimmed text
        // ignoring case, so " Abc " equals "abc", and null matches only null.
        if (MathUtils.isNumber(o1) && MathUtils.isNumber(o2)) {
            result = MathUtils.toDouble((Number) o1).equals(MathUtils.toDouble((Number) o2));
        } else {
            result = ( o1 != null && o2 != null
                    && o1.toString().trim().equalsIgnoreCase( o2.toString().trim() ) ) || ( o1== null && o2==null );
        }
        return result;
    }

    @Override
    protected Object apply(Object o1, Object o2, Object env) {
        return isEqual(o1, o2) ? 1 : 0;
    }

}

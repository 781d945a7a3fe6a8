/*
 * Multiplies two numbers and passes the product through simplify, so 2.5 * 2 gives Integer 5 and
 * 1.5 * 1.5 gives Float 2.25.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class MultiplyOperator extends AbstractOperator {

    public MultiplyOperator(int order) {
        super(true, "*", 2, Associativity.LEFT, order);
    }

   @Override
   protected Object apply(Object o1, Object o2, Object env) {
       return simplify(MathUtils.toDouble((Number)o1) * MathUtils.toDouble((Number)o2));
   }

}

/*
 * Raises the first number to the second; because it is left-associative, 2 ^ 3 ^ 2 evaluates as (2
 * ^ 3) ^ 2 and gives 64.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class PowerOperator extends AbstractOperator {

    public PowerOperator(int order) {
        super(true, "^", 2, Associativity.LEFT, order);
    }

   @Override
   protected Object apply(Object o1, Object o2, Object env) {
       return simplify(Math.pow(MathUtils.toDouble((Number) o1), MathUtils.toDouble((Number) o2)));
   }

}

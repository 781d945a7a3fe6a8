/*
 * Takes the remainder with Java's floating %, which keeps the dividend's sign: -7 % 3 gives -1,
 * and 7.5 % 2 gives Float 1.5.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class ModuloOperator extends AbstractOperator {

    public ModuloOperator(int order) {
        super(true, "%", 2, Associativity.LEFT, order);
    }

   @Override
   protected Object apply(Object o1, Object o2, Object env) {
       return simplify(MathUtils.toDouble((Number) o1) % MathUtils.toDouble((Number) o2));
   }

}

/*
 * Adds two numbers, or joins any other pair as text; because it is built non-concatenating, apply
 * sees mixed operands.
 */
package org.lansaza.lib.parser.operators;

import org.lansaza.lib.utils.MathUtils;

public class AddOperator extends AbstractOperator {

  public AddOperator(int order) {
    super(false, "+", 2, Associativity.LEFT, order);
  }

  @Override
  protected Object apply(Object o1, Object o2, Object env) {
    if (MathUtils.isNumber(o1) && MathUtils.isNumber(o2)) {
      return simplify(MathUtils.toDouble((Number) o1) + MathUtils.toDouble((Number) o2));
    }
    // Numbers are rendered with toText, so "a" + 2.0 gives "a2", and a null operand prints as
    // "null".
    Object v1 = MathUtils.isNumber(o1) ? toText(MathUtils.toDouble((Number) o1)) : o1;
    Object v2 = MathUtils.isNumber(o2) ? toText(MathUtils.toDouble((Number) o2)) : o2;
    return String.valueOf(v1) + String.valueOf(v2);
  }

}

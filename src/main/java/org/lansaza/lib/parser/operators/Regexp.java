/*
 * Binary "~=" operator returning integer 1 when the first operand's text contains a match for the
 * second, used as a regular expression.
 */
package org.lansaza.lib.parser.operators;

public class Regexp extends SmartOperator {
    public Regexp(int precedence) {
        super(false, "~=", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object operate(Object operand1, Object operand2, Object context) {
        return equals(operand1, operand2) ? (int) 1 : (int) 0;
    }

    protected static boolean equals(Object operand1, Object operand2) {
        // The pattern is wrapped in ".*" because String.matches needs the whole text to match; two
        // nulls also count as a match.
        return (operand1 != null && operand2 != null && operand1.toString().matches(".*" + operand2.toString() + ".*"))
                || (operand1 == null && operand2 == null);
    }

}

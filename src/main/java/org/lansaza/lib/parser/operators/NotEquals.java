/*
 * Binary "!=" operator returning the opposite of Equals.equals, so its number, text and null rules
 * carry over.
 */
package org.lansaza.lib.parser.operators;

public class NotEquals extends SmartOperator {
    public NotEquals(int precedence) {
        super(false, "!=", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object operate(Object operand1, Object operand2, Object context) {
        return Equals.equals(operand1, operand2) ? (int) 0 : (int) 1;
    }

}

package org.lansaza.lib.parser.operators;

/**
 * Inverse of EqualOperator, with the same number, text and null rules.
 */
public class NotEqualOperator extends EqualOperator {

    public NotEqualOperator(int precedence) {
        super("!=", precedence);
    }

    @Override
    protected Object apply(Object o1, Object o2, Object ctx) {
        return equalsValues(o1, o2) ? 0 : 1;
    }
}

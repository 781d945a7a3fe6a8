package org.lansaza.lib.parser.operators;

import java.util.regex.Pattern;

/**
 * "a ~= b": 1 when the text of a contains a match of the regular expression b, else 0. Two nulls
 * also match.
 */
public class ConcatOperator extends BaseOperator {

    public ConcatOperator(int precedence) {
        super(false, "~=", 2, Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object o1, Object o2, Object ctx) {
        boolean match = (o1 != null && o2 != null && Pattern.compile(o2.toString()).matcher(o1.toString()).find())
                || (o1 == null && o2 == null);
        return match ? 1 : 0;
    }
}

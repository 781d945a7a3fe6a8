/*
 * Stand-in for the token of the modified javaluator fork that the parser was written against
 * (public kind, COMMENT kind). The served com.fathzer:javaluator 3.0.3 keeps its Token kinds
 * package-private; TokenEvaluator builds these from the served evaluator's own tokenizer.
 */
package org.lansaza.stubs.javaluator;

public class Token {

    public enum Kind {
        OPEN_BRACKET,
        CLOSE_BRACKET,
        FUNCTION_SEPARATOR,
        FUNCTION,
        OPERATOR,
        LITERAL,
        COMMENT
    }

    private final Kind kind;
    private final String text;

    Token(Kind kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return text;
    }
}

/*
 * Stand-in for the token-level API of the modified javaluator fork that the parser was written
 * against: tokenizing an expression once into public tokens, evaluating a kept token list, and
 * literals handed on as Objects. The evaluation itself is the served com.fathzer:javaluator 3.0.3
 * AbstractEvaluator, held inside and handed every call; it is held rather than extended because
 * the parser declares a static getFunctions() that the served instance method would clash with.
 * Quoted text ("a, b") stays one literal and reaches the functions without its quotes.
 */
package org.lansaza.stubs.javaluator;

import com.fathzer.soft.javaluator.AbstractEvaluator;
import com.fathzer.soft.javaluator.BracketPair;
import com.fathzer.soft.javaluator.Function;
import com.fathzer.soft.javaluator.Operator;
import com.fathzer.soft.javaluator.Parameters;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class TokenEvaluator<T> {

    private static final char QUOTE = '"';

    private final Set<String> openBrackets = new HashSet<>();
    private final Set<String> closeBrackets = new HashSet<>();
    private final Set<String> functionNames = new HashSet<>();
    private final String separator;
    private final Served served;

    /**
     * The served evaluator, handing functions, operators and literals back to this one.
     */
    private class Served extends AbstractEvaluator<T> {
        Served(Parameters parameters) {
            super(parameters);
        }

        @Override
        protected T evaluate(Function function, Iterator<T> arguments, Object evaluationContext) {
            return TokenEvaluator.this.evaluate(function, arguments, evaluationContext);
        }

        @Override
        protected T evaluate(Operator operator, Iterator<T> operands, Object evaluationContext) {
            return TokenEvaluator.this.evaluate(operator, operands, evaluationContext);
        }

        T evaluateDefault(Operator operator, Iterator<T> operands, Object evaluationContext) {
            return super.evaluate(operator, operands, evaluationContext);
        }

        T evaluateDefault(Function function, Iterator<T> arguments, Object evaluationContext) {
            return super.evaluate(function, arguments, evaluationContext);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected T toValue(String literal, Object evaluationContext) {
            if (isQuoted(literal)) {
                return (T) literal.substring(1, literal.length() - 1);
            }
            return TokenEvaluator.this.toValue((Object) literal, evaluationContext);
        }

        @Override
        protected Iterator<String> tokenize(String expression) {
            return TokenEvaluator.this.tokenize(expression);
        }

        Iterator<String> tokenizePlain(String text) {
            return super.tokenize(text);
        }
    }

    protected TokenEvaluator(Parameters parameters) {
        served = new Served(parameters);
        for (BracketPair pair : parameters.getExpressionBrackets()) {
            openBrackets.add(pair.getOpen());
            closeBrackets.add(pair.getClose());
        }
        for (BracketPair pair : parameters.getFunctionBrackets()) {
            openBrackets.add(pair.getOpen());
            closeBrackets.add(pair.getClose());
        }
        separator = parameters.getFunctionArgumentSeparator();
        for (Function function : parameters.getFunctions()) {
            functionNames.add(function.getName());
        }
    }

    /**
     * Converts a literal (unquoted text) to a value, as the fork's literal hook does.
     */
    protected abstract T toValue(Object literal, Object evaluationContext);

    protected T evaluate(Function function, Iterator<T> arguments, Object evaluationContext) {
        return served.evaluateDefault(function, arguments, evaluationContext);
    }

    /**
     * An operator that evaluates itself (a public evaluate(Iterator, Object) method, as the
     * fork's operators have) is handed its operands; any other goes to the served default.
     */
    @SuppressWarnings("unchecked")
    protected T evaluate(Operator operator, Iterator<T> operands, Object evaluationContext) {
        try {
            Method own = operator.getClass().getMethod("evaluate", Iterator.class, Object.class);
            return (T) own.invoke(operator, operands, evaluationContext);
        } catch (NoSuchMethodException e) {
            return served.evaluateDefault(operator, operands, evaluationContext);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalArgumentException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public T evaluate(String expression, Object evaluationContext) {
        return served.evaluate(expression, evaluationContext);
    }

    /**
     * Splits the expression with the served tokenizer, keeping each quoted text as one token.
     */
    protected Iterator<String> tokenize(String expression) {
        List<String> out = new ArrayList<>();
        int start = 0;
        int len = expression.length();
        while (start < len) {
            int open = expression.indexOf(QUOTE, start);
            if (open < 0) {
                addPlain(out, expression.substring(start));
                break;
            }
            addPlain(out, expression.substring(start, open));
            int close = expression.indexOf(QUOTE, open + 1);
            if (close < 0) {
                // An open quote runs to the end of the expression
                out.add(expression.substring(open) + QUOTE);
                break;
            }
            out.add(expression.substring(open, close + 1));
            start = close + 1;
        }
        return out.iterator();
    }

    private void addPlain(List<String> out, String text) {
        if (text.trim().isEmpty()) {
            return;
        }
        Iterator<String> it = served.tokenizePlain(text);
        while (it.hasNext()) {
            String token = it.next();
            if (!token.trim().isEmpty()) {
                out.add(token.trim());
            }
        }
    }

    /**
     * Tokenizes an expression once, so it can be kept and evaluated again.
     */
    public Iterator<Token> tokenizeExpression(String expression) {
        Set<String> functions = functionNames;
        Set<String> operators = new HashSet<>();
        for (Operator operator : served.getOperators()) {
            operators.add(operator.getSymbol());
        }
        List<Token> tokens = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        Iterator<String> it = tokenize(expression);
        while (it.hasNext()) {
            texts.add(it.next());
        }
        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i);
            Token.Kind kind;
            if (openBrackets.contains(text)) {
                kind = Token.Kind.OPEN_BRACKET;
            } else if (closeBrackets.contains(text)) {
                kind = Token.Kind.CLOSE_BRACKET;
            } else if (text.equals(separator)) {
                kind = Token.Kind.FUNCTION_SEPARATOR;
            } else if (operators.contains(text)) {
                kind = Token.Kind.OPERATOR;
            } else if (functions.contains(text) && i + 1 < texts.size() && openBrackets.contains(texts.get(i + 1))) {
                // A function name without a bracket after it is an argument, as "round" in
                // mu(round, 2.5)
                kind = Token.Kind.FUNCTION;
            } else {
                kind = Token.Kind.LITERAL;
            }
            tokens.add(new Token(kind, text));
        }
        return tokens.iterator();
    }

    /**
     * Evaluates a token list made by tokenizeExpression.
     */
    public T evaluate(List<Token> tokens, Object evaluationContext) {
        StringBuilder expression = new StringBuilder();
        Token previous = null;
        for (Token token : tokens) {
            // A name followed by a bracket that is no function: the served evaluator would fail
            // without saying why
            if (previous != null && previous.getKind() == Token.Kind.LITERAL
                    && token.getKind() == Token.Kind.OPEN_BRACKET
                    && previous.toString().matches("[A-Za-z_][A-Za-z0-9_]*")) {
                throw new IllegalArgumentException("Unknown function: " + previous);
            }
            previous = token;
            if (token.getKind() == Token.Kind.COMMENT) {
                continue;
            }
            if (expression.length() > 0) {
                expression.append(' ');
            }
            if (token.getKind() == Token.Kind.LITERAL && functionNames.contains(token.toString())) {
                // The served evaluator would read it as a function: quoted, it stays a literal
                expression.append(QUOTE).append(token.toString()).append(QUOTE);
            } else {
                expression.append(token.toString());
            }
        }
        return evaluate(expression.toString(), evaluationContext);
    }

    private static boolean isQuoted(String literal) {
        return literal.length() >= 2 && literal.charAt(0) == QUOTE && literal.charAt(literal.length() - 1) == QUOTE;
    }
}

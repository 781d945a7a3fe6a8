package org.lansaza.lib.parser;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fathzer.soft.javaluator.Token;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFeatureFlags;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.MathHelper;

/**
 * Splits text into plain segments and $-delimited expression segments, evaluates them in order and
 * concatenates the results. The output is cached per context session id.
 */
public class StringExpression {
    private static final String logTag = KLog.makeLogTag(StringExpression.class);
    /**
     * DateTime results are printed with this fixed pattern, with letter markers between the
     * fields.
     */
    private static final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("YYYY'y'MM'M'dd'd'HH'h'mm'm'ss's'");

    /**
     * Character that acts as separator between normal text and functions
     */
    public static final char SEPARATOR = '$';

    private CharSequence expression;
    private final KContext kContext;
    private final KUpdateFlags updateFlags;
    private final KFeatureFlags featureFlags;
    private final HashSet<String> globals;
    /**
     * NaN equals no double, so the first parse always evaluates.
     */
    private double lastSessionId = Double.NaN;
    private String cachedResult = null;

    RenderModule renderModule;
    private ExpressionEvaluator evaluator = new ExpressionEvaluator();
    private final ExpressionContext expressionContext;

    private final LinkedList<StringToken> tokens;

    private static class StringToken {
        private final int TEXT = 1;
        private final int EXPRESSION = 2;

        private final int type;
        private String literal;
        private LinkedList<Token> tokens;

        private StringToken(String literal) {
            this.type = TEXT;
            this.literal = literal;
        }

        /**
         * Copies the tokens so the same expression can be evaluated on every parse. A null
         * iterator gives an empty expression.
         */
        private StringToken(Iterator<Token> tokens) {
            this.type = EXPRESSION;
            this.tokens = new LinkedList<>();
            if (tokens != null) {
                while(tokens.hasNext()) {
                    this.tokens.add(tokens.next());
                }
            }
        }

        private Object evaluate(ExpressionEvaluator evaluator, ExpressionContext context, boolean roundToDecimal) {
            Object res;
            if (type == TEXT) {
                res = literal;
            } else {
                try {
                    res = evaluator.evaluate(tokens, context);
                    // Round to 5th decimal when rounding to decimal
                    if (roundToDecimal && res instanceof Double) {
                        // floor truncates toward negative infinity: 1.234567 becomes 1.23456,
                        // -1.234567 becomes -1.23457. The float cast makes the result a Float with
                        // float precision.
                        res = (float) (Math.floor(((Double) res) * 100000) ) / 100000;
                    }
                } catch (Exception e) {
                    // A broken segment renders as "", and the error goes to the context, so the
                    // other segments still appear.
                    KLog.w(getLogTag(), "Invalid expression: " + this.toString());
                    context.addException(e);
                    res = "";
                }
            }
            return res;
        }

        @Override
        public String toString() {
            String res;
            if (type == TEXT) {
                res = literal;
            } else {
                StringBuilder builder = new StringBuilder();
                for (Token token: tokens) {
                    builder.append(token.toString());
                }
                res = builder.toString();
            }
            return res;
        }
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * Main constructor requiring {@link KContext}
     */
    public StringExpression(KContext context) {
        tokens = new LinkedList<>();
        expression = "";
        kContext = context;
        updateFlags = new KUpdateFlags();
        featureFlags = new KFeatureFlags();
        globals = new HashSet<>();
        // The internal context has no update flags or globals; functions must check hasFlags()
        // before adding flags.
        expressionContext = new ExpressionContext(kContext, null, null, null);
        setExpression("");
    }

    /**
     * Sets the expression as string containing function calls. Returns {@link StringExpression} for
     * method chaining
     */
    public StringExpression setExpression(CharSequence exp) {
        return setExpression(exp, null);
    }

    /**
     * Gets the current expression
     */
    public CharSequence getExpression() {
        return expression;
    }

    /**
     * Sets the expression as string containing function calls. It stores the string into a list of strings
     * and parsed expressions for easy evaluations. It returns the StringExpression itself to allow
     * method chaining
     *
     * @return self
     */
    public StringExpression setExpression(CharSequence exp, ExpressionContext constants) {
        if (exp == null) {
            exp = "";
        }
        // An unchanged expression keeps its tokens, flags and cache.
        if (!expression.equals(exp)) {
            // Without a caller context, flags and globals are reset and a fresh context refills
            // them during the parse below. A caller's context receives them instead.
            if (constants == null) {
                updateFlags.clear();
                globals.clear();
                constants = new ExpressionContext(kContext, updateFlags, featureFlags, globals);
            }
            tokens.clear();
            cachedResult = null;
            expression = exp;
            // An empty expression leaves no tokens, so parsing it yields "".
            if (!TextUtils.isEmpty(expression)) {
                tokenize(exp);
                parse(constants);
            }
        }
        return this;
    }

    @NonNull
    public KUpdateFlags getUpdateFlags() {
        return updateFlags;
    }

    @NonNull
    public KFeatureFlags getFeatureFlags() {
        return featureFlags;
    }

    @NonNull
    public Set<String> getGlobals() {
        return globals;
    }

    public boolean hasGlobal(String name) {
        return globals.contains(name);
    }

    private void tokenize(CharSequence exp) {
        int len = exp.length();
        int state = 0;
        boolean quote = false;
        StringBuilder builder = new StringBuilder();

        for(int i=0; i<len; i++) {
            char c = exp.charAt(i);
            // Quotes count only inside an expression, so a '$' inside a quoted string does not
            // close it.
            if (c == '"' && state == 1) {
                quote = !quote;
            }
            if (c == SEPARATOR && !quote) {
                state = state == 0 ? 1 : 0;
                if (state == 1) {
                    if (builder.length() > 0) {
                        addToken(builder.toString());
                    }
                } else {
                    // "$$" yields a literal "$": "a$$b" becomes "a", "$", "b". An unclosed "$x" at
                    // the end becomes plain text "x", without the "$".
                    if (builder.length() == 0) {
                        addToken(Character.toString(SEPARATOR));
                    } else {
                        addToken(evaluator.tokenize(builder.toString()));
                    }
                }
                builder = new StringBuilder();
            } else {
                builder.append(c);
            }
        }

        // Remaining text after the last separator
        addToken(builder.toString());
    }

    /**
     * Starts a new transaction on the internal {@link ExpressionContext} and parses the
     * expression with it. Returns the result
     */
    public String parse() {
        // Each call starts a new session, so this overload always re-evaluates. The cache helps
        // only callers who reuse one context across several parse calls.
        expressionContext.beginTransaction();
        return parse(expressionContext);
    }

    /**
     * Stores the current render module and calls {@link #parse()}
     *
     * @return string representation
     */
    public synchronized String parse(RenderModule renderModule) {
        this.renderModule = renderModule;
        return parse();
    }

    /**
     * Parses the expression with an {@link ExpressionContext}. It returns the result and stores
     * it in cachedResult. If the session of the context did not change since the last evaluation
     * it will return the cached result.
     */
    public String parse(ExpressionContext constants) {
        if (constants.getSessionId() != lastSessionId || cachedResult == null) {
            // The layer must know the current module before its functions run.
            if (renderModule != null && kContext instanceof LayerModule) {
                ((LayerModule) kContext).setCurrentModule(renderModule);
            }
            StringBuilder builder = new StringBuilder();
            // Clears all errors in the given context, including those of other expressions sharing
            // it.
            constants.clearExceptions();
            for (StringToken token : tokens) {
                if (token != null) {
                    Object res = token.evaluate(evaluator, constants, true);
                    if (res instanceof DateTime) {
                        builder.append(dateFormatter.print(((DateTime) res)));
                    } else {
                        builder.append(res);
                    }
                }
            }
            // Store the session only after evaluation, so a failure before this point does not
            // leave a stale cache marked as current.
            lastSessionId = constants.getSessionId();
            cachedResult = builder.toString();
        }
        return cachedResult;
    }

    /**
     * Parse the expression as Float
     */
    public float parseFloat(ExpressionContext constants, float defaultValue) {
        // Only the first segment is used, without truncation. Numbers convert directly; anything
        // else is parsed as text, with defaultValue as the fallback.
        if (tokens.size() > 0) {
            Object expValue = tokens.get(0).evaluate(evaluator, constants, false);
            if (expValue != null) {
                if (MathHelper.isNumberClass(expValue)) {
                    defaultValue = ((Number)expValue).floatValue();
                } else {
                    defaultValue = MathHelper.parseFloat(expValue.toString(), defaultValue);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Clears all constants
     */
    public StringExpression clearConstants() {
        expressionContext.clearConstants();
        return this;
    }

    /**
     * Sets a constant in the expression
     */
    public StringExpression setConstants(String name, Object value) {
        expressionContext.setConstant(name, value);
        return this;
    }


    /**
     * Sets an option in the expression context
     */
    public StringExpression setOption(String key, String value) {
        expressionContext.setOption(key, value);
        return this;
    }


    /**
     * Gets all the exceptions caused by the expression
     */
    public String getExceptionsText() {
        return expressionContext.getExceptionsText();
    }

    /**
     * Adds a string to a list of tokens
     */
    protected void addToken(String token) {
        tokens.addLast(new StringToken(token));
    }

    /**
     * Adds an iterator to a list of tokens
     */
    protected void addToken(Iterator<Token> it) {
        tokens.addLast(new StringToken(it));
    }

}

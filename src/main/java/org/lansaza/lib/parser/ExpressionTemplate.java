/*
 * Splits a template text on '$' into plain-text and expression segments, tokenizes each expression
 * with an ExpressionEvaluator, and joins the evaluated values into one string. setText or
 * setTextWith must run first: they rebuild the segment chain, clear the cached result and evaluate
 * once so the context can report requirements. evaluate, evaluateWith and evaluateCached all go
 * through evaluateCached, which recomputes only when forced, when the context version differs from
 * the last one, or when nothing is cached. tokenizeWith walks the same segments to build a
 * ParsedExpression of typed tokens plus the context's errors.
 */
package org.lansaza.lib.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;


import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.preset.validation.ValidationRequirementSet;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.stubs.javaluator.Token;

/**
 * Splits a text into plain text segments and expressions delimited by {@link #DELIMITER}
 * and evaluates them.
 */
public class ExpressionTemplate {

    /**
     * Char delimiting expressions in the template string
     */
    public static final char DELIMITER = '$';

    private static final String TAG = KLog.tagFor(ExpressionTemplate.class);
    /**
     * Fixed eight decimals with US symbols, so '.' is always the separator whatever the device
     * locale; formatNumber uses it only for values whose toString is in exponent form.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US));
    /**
     * DateTime results print as year, month, day, hour, minute and second, each followed by a
     * literal letter.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("YYYY'y'MM'M'dd'd'HH'h'mm'm'ss's'");

    /**
     * A segment is either plain text or a token list; the type is fixed at construction and the
     * other field stays null.
     */
    private static class Segment {
        private static final int TYPE_PLAIN = 1;
        private static final int TYPE_EXPRESSION = 2;
        private final int type;
        private LinkedList<Token> tokens;
        private String text;

        /**
         * Drains the iterator into the segment's own list; a null iterator yields an expression
         * with no tokens.
         */
        private Segment(Iterator<Token> tokens) {
            this.type = TYPE_EXPRESSION;
            this.tokens = new LinkedList<>();
            if (tokens != null) {
                while (tokens.hasNext()) {
                    this.tokens.add(tokens.next());
                }
            }
        }

        private Segment(String text) {
            this.type = TYPE_PLAIN;
            this.text = text;
        }

        /**
         * Plain segments return their text untouched; expression segments are evaluated against
         * the given context on every call, with no caching at this level.
         */
        private Object evaluateExpression(ExpressionEvaluator evaluator, ParserContext context, boolean flatten) {
            if (type == TYPE_PLAIN) {
                return text;
            }
            try {
                Object value = evaluator.evaluate(tokens, context);
                // Flattening narrows doubles to Float and truncates them to 5 decimals. For
                // example 1.234567 -> floor(123456.7) / 100000 = 1.23456, while 2.3, one ulp below
                // as a double, stays 2.3. Floor rounds negatives down, so -1.234567 -> -1.23457.
                if (flatten && value instanceof Double) {
                    float floatval = (float)Math.floor(((Double)value).floatValue()*100000) / (float)100000;
                    return floatval;
                }
                return value;

            } catch (Exception e) {
                // Any exception is logged and recorded on the context, and the segment yields "",
                // so one bad expression blanks only its own part of the output.
                KLog.warn(TAG, "Invalid expression: " + this);
                context.addError(e);
                return "";
            }
        }

        @Override
        @NonNull
        public String toString() {
            if (type == TYPE_PLAIN) {
                return text;
            }
            // Concatenates token strings with no separators, which only approximates the source;
            // the warning above uses this form.
            StringBuilder builder = new StringBuilder();
            for (Token token : tokens) {
                builder.append(token.toString());
            }
            return builder.toString();
        }

        /**
         * Static accessors let the outer class read a segment's private state.
         */
        static Object evaluateSegment(Segment segment, ExpressionEvaluator evaluator, ParserContext context, boolean flatten) {
            return segment.evaluateExpression(evaluator, context, flatten);
        }

        static int getType(Segment segment) {
            return segment.type;
        }

        static LinkedList getTokens(Segment segment) {
            return segment.tokens;
        }

        static String getText(Segment segment) {
            return segment.text;
        }
    }

    /**
     * Holds segments in template order; setTextWith clears it and parseTemplate refills it.
     */
    private final LinkedList<Segment> segments;
    private final ParserContext environment;
    private final UpdateFlags variables = new UpdateFlags();
    private final FeatureFlags functions = new FeatureFlags();
    private final HashSet<String> names = new HashSet<>();
    private final ExpressionEvaluator evaluator;
    /**
     * NaN compares unequal to every version, so the first evaluateCached always computes a result.
     */
    private double lastVersion = Double.NaN;
    private final KContext context;
    /**
     * Set by renderWith and pushed into a LayerModule context just before evaluation.
     */
    RenderModule renderModule;
    private ValidationRequirementSet requirements = new ValidationRequirementSet();
    private CharSequence text = "";
    /**
     * Null marks the cache as stale; setTextWith resets it whenever the text changes.
     */
    private String cachedResult = null;

    public ExpressionTemplate(KContext context) {
        this.evaluator = new ExpressionEvaluator();
        this.segments = new LinkedList<>();
        this.context = context;
        this.environment = new ParserContext(context, null, null, null);
        // text already starts as "", so this call returns at the equality check and leaves the
        // segment chain empty.
        setText("");
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Add an expression to the segment chain
     *
     * @param tokens the expression iterator
     */
    private void addExpression(final Iterator<Token> tokens) {
        segments.addLast(new Segment(tokens));
    }

    /**
     * Add plain text to the segment chain
     *
     * @param text text
     */
    protected void addText(String text) {
        segments.addLast(new Segment(text));
    }

    /**
     * Whole Float or Double values print as integers, e.g. 3.0f gives "3"; other values use
     * toString unless it contains an exponent.
     */
    public static String formatNumber(Object obj) {
        if (obj instanceof Float && (Float)obj % 1 == 0) {
            return String.valueOf(((Float) obj).intValue());
        }
        if (obj instanceof Double && (Double)obj % 1 == 0) {
            return String.valueOf(((Double) obj).intValue());
        }

        String result = obj.toString();
        if (!result.contains("E")) {
            return result;
        }

        // Exponent values are rewritten in plain decimals and trailing zeros are trimmed, e.g.
        // 1.5E-5 gives "0.00001500", the loop stops at the '5', and the result is "0.000015";
        // 1.0E-9 trims down to "0." and the dot is then dropped, leaving "0".
        result = DECIMAL_FORMAT.format(obj);
        int start = result.length();
        final int pos = result.indexOf('.');
        if (pos > 0) {
            while (start > pos + 1) {
                if (result.charAt(start - 1) != '0') {
                    break;
                }
                start--;
            }
            if (result.charAt(start - 1) == '.') {
                result = result.substring(0, start - 1);
            } else {
                result = result.substring(0, start);
            }
        }
        return result;
    }

    /**
     * Parse the text and establish the segment chain
     *
     * @param text text
     */
    private void parseTemplate(CharSequence text) {
        // Trace for "a$x$b": "a" becomes plain text at the first '$', "x" is tokenized at the
        // second, and "b" is added at the end; the delimiters themselves are never stored.
        final int len = text.length();
        StringBuilder buffer = new StringBuilder();
        boolean expr = false;
        boolean inner = false;
        for (int i = 0; i < len; i++) {
            final char ch = text.charAt(i);
            // Inside an expression a double quote toggles string mode, so a '$' within quotes
            // stays part of the expression; the quote character itself is still buffered.
            if (ch == '\"' && expr) {
                inner = !inner;
            }
            if (ch == DELIMITER && !inner) {
                if (expr) {
                    // An empty expression, "$$", produces a literal '$' plain segment.
                    if (buffer.length() == 0) {
                        addText(Character.toString(DELIMITER));
                    } else {
                        addExpression(evaluator.tokenizeExpression(buffer.toString()));
                    }
                } else if (buffer.length() > 0) {
                    addText(buffer.toString());
                }
                buffer = new StringBuilder();
                expr = !expr;
            } else {
                buffer.append(ch);
            }
        }
        // The remaining buffer is always appended, even when empty; an unclosed expression such as
        // "a$x" ends up as the plain text "x".
        addText(buffer.toString());
    }

    /**
     * @return a newline separated list of the environment errors
     */
    @Deprecated
    public String getOutput() {
        return StringUtils.join(environment.getErrors(), "\n");
    }

    /**
     * @return returns the original source template text
     */
    public CharSequence getSource() {
        return text;
    }

    @NonNull
    public FeatureFlags getFunctions() {
        return functions.copy();
    }

    @NonNull
    public Set<String> getDefinedNames() {
        // Returns the set itself, so its contents change when a later setTextWith clears it.
        return names;
    }

    @NonNull
    public UpdateFlags getVariables() {
        return variables.copy();
    }

    @NonNull
    public ValidationRequirementSet getRequirements() {
        return requirements;
    }

    public boolean isDefined(String name) {
        return names.contains(name);
    }

    public String evaluate() {
        // Resets the template's own environment, then evaluates with it; variables set through
        // setVariable live in that environment.
        environment.reset();
        return evaluateWith(environment);
    }

    public String evaluateWith(ParserContext context) {
        return evaluateCached(context, false);
    }

    public String evaluateCached(ParserContext context, boolean force) {
        // The cache is keyed only on the version number, not on which context is passed, so a
        // different context with the same version gets the cached string.
        if (force || context.getVersion() != lastVersion || cachedResult == null) {
            if (renderModule != null && this.context instanceof LayerModule) {
                ((LayerModule) this.context).setCurrentModule(renderModule);
            }
            StringBuilder out = new StringBuilder();
            context.beginEvaluation();
            for (Segment segment : segments) {
                if (segment != null) {
                    // Flattening turns Double results into Float, which the branch below sends
                    // through formatNumber; other values, including null, use
                    // StringBuilder.append.
                    Object value = Segment.evaluateSegment(segment, evaluator, context, true);
                    if (value instanceof DateTime) {
                        out.append(DATE_FORMAT.print((DateTime) value));
                    } else if (value instanceof Float) {
                        out.append(formatNumber(value));
                    } else {
                        out.append(value);
                    }
                }
            }
            // Records the version after evaluation, so a version change caused during evaluation
            // is what the next call compares against.
            lastVersion = context.getVersion();
            cachedResult = out.toString();
        }
        return cachedResult;
    }

    public String renderWith(RenderModule renderModule) {
        // Locks the template so the module assignment and the evaluation that uses it cannot
        // interleave with another renderWith call.
        synchronized (this) {
            this.renderModule = renderModule;
            return evaluate();
        }
    }

    /**
     * Bypasses the cache and the render module; a non-numeric result is parsed as text, falling
     * back to def.
     */
    public float evaluateFloat(ParserContext context, float def) {
        // Only the first segment is evaluated, unflattened.
        if (segments.isEmpty()) {
            return def;
        }

        Object value = Segment
                .evaluateSegment(segments.get(0), evaluator, context, false);
        if (value == null) {
            return def;
        }

        if (MathUtils.isNumber(value)) {
            return ((Number) value).floatValue();
        }

        return MathUtils.parseFloat(value.toString(), def);
    }

    /**
     * Parse the tokens into a {@link ParsedExpression}, evaluating expressions
     *
     * @return the parsed expression
     */
    public ParsedExpression tokenize() {
        environment.reset();
        return tokenizeWith(environment);
    }

    public ParsedExpression tokenizeWith(ParserContext context) {
        // Evaluation runs first so the context holds this pass's errors before they are copied
        // into the builder.
        String evaluated = evaluateWith(context);

        ParsedExpression.Companion.Builder builder = ParsedExpression.builder(text.toString(), evaluated);
        for (Segment segment : segments) {
            // Each expression segment is wrapped in open and close delimiter tokens, so the token
            // stream mirrors the source text; an escaped "$$" appears as a plain "$".
            if (Segment.getType(segment) == Segment.TYPE_PLAIN) {
                builder.addToken(ParsedTokenType.PLAIN, Segment.getText(segment));
            } else {
                builder.addToken(ParsedTokenType.DELIMITER_OPEN, String.valueOf(DELIMITER));
                LinkedList<Token> tokens = Segment.getTokens(segment);
                for (Token token : tokens) {
                    ParsedTokenType type;
                    switch (token.getKind()) {
                        case LITERAL:
                            type = ParsedTokenType.LITERAL;
                            break;
                        case FUNCTION:
                            type = ParsedTokenType.FUNCTION;
                            break;
                        case OPERATOR:
                            type = ParsedTokenType.OPERATOR;
                            break;
                        case COMMENT:
                            type = ParsedTokenType.COMMENT;
                            break;
                        case OPEN_BRACKET:
                            type = ParsedTokenType.BRACKET_OPEN;
                            break;
                        case CLOSE_BRACKET:
                            type = ParsedTokenType.BRACKET_CLOSE;
                            break;
                        case FUNCTION_SEPARATOR:
                            type = ParsedTokenType.PUNCTUATION;
                            break;
                        default:
                            // Any token kind without a mapping aborts tokenizing with an unchecked
                            // exception.
                            throw new RuntimeException();
                    }
                    builder.addToken(type, token.toString());
                }
                builder.addToken(ParsedTokenType.DELIMITER_CLOSE, String.valueOf(DELIMITER));
            }
        }
        if (context.getErrors() != null) {
            for (ParserError error : context.getErrors()) {
                builder.addError(error);
            }
        }
        return builder.build();
    }

    /**
     * Sets the variable to the environment
     *
     * @param key variable name
     * @param value variable value
     * @return self
     */
    public ExpressionTemplate setVariable(String key, Object value) {
        // Writes only to the template's own environment, which evaluate and tokenize use;
        // evaluateWith with another context does not see it.
        environment.setVariable(key, value);
        return this;
    }

    /**
     * Sets the variable to the environment
     *
     * @param key variable name
     * @param value variable value
     * @return self
     */
    public ExpressionTemplate setStringVariable(String key, String value) {
        environment.setStringVariable(key, value);
        return this;
    }

    /**
     * Set the text to evaluate. Automatically prepares tokens
     * invalidating cached outputs
     *
     * @param text the text
     * @return self
     */
    public ExpressionTemplate setText(CharSequence text) {
        return setTextWith(text, null);
    }

    /**
     * Set the text to evaluate. Automatically prepares tokens
     * invalidating cached outputs
     *
     * @param text the text
     * @return self
     */
    public ExpressionTemplate setTextWith(CharSequence text, ParserContext context) {
        if (text == null) {
            text = "";
        }
        // Unchanged text returns at once, even when a different context is passed, so requirements
        // and trackers stay as they were.
        if (this.text.equals(text)) {
            return this;
        }
        // Without a caller context, the variable flags and defined names are cleared and handed,
        // with the function flags, to a fresh context for the initial evaluation.
        if (context == null) {
            variables.clearFlags();
            names.clear();
            context = new ParserContext(this.context, variables, functions, names, true);
        }
        segments.clear();
        cachedResult = null;
        this.text = text;
        if (!TextUtils.isEmpty(text)) {
            parseTemplate(text);
            // The initial evaluation fills the cache for that context's version and lets the
            // context collect requirements.
            evaluateWith(context);
        }
        // Replaces the previous requirement set even when the text is empty and nothing was
        // evaluated.
        requirements = context.getRequirements();
        return this;
    }

}

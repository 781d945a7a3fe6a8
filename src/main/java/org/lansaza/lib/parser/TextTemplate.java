/*
 * Splits a string into literal text and `$`-delimited expressions, then renders it by joining the
 * text with each evaluated expression result. setSource resets the parsed state, splits the
 * template with parseSegments and does a first renderCached pass. render resets the shared
 * parseContext and reuses the cached output while the state's random value matches the one
 * recorded at the last render. renderFor stores a module that becomes the active child of the
 * context when that context is a LayerModule. evaluateFloat reads only the first segment as a
 * number.
 */
package org.lansaza.lib.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fathzer.soft.javaluator.Token;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.lansaza.lib.utils.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.lansaza.lib.KLog;
import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.NumberUtils;

public class TextTemplate {
    private static final String TAG = KLog.tagOf(TextTemplate.class);

    /**
     * The char for delimiting template expressions
     */
    public static final char DELIMITER = '$';

    /**
     * DateTime results are printed with this pattern, with quoted letters as unit markers, e.g.
     * 2020-03-05 14:07:09 becomes "2020y03M05d14h07m09s".
     */
    private final static DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("YYYY'y'MM'M'dd'd'HH'h'mm'm'ss's'");

    private final KContext context;
    // copy of renderModule used on the previous render
    RenderModule renderModule;

    /**
     * The original source of the parser
     */
    private CharSequence source = "";

    /**
     * Cleared and handed to a new ParserState each time setSource is called without a state.
     */
    private final ContentFlags variables;

    /**
     * Handed to that same new ParserState, but never cleared by setSource.
     */
    private final FeatureFlags state;

    /**
     * The list of all defined names in this resources
     */
    private final HashSet<String> definedNames;

    /**
     * The evaluate parseContext used for evaluation
     */
    private final ParserState parseContext;

    /**
     * The las random state used for cached results
     */
    private double lastRevision;

    /**
     * Last cached result string
     */
    private String cachedResult;

    /**
     * The expression interpreter
     */
    private ExpressionEvaluator evaluator;

    /**
     * The list of all parsed segments for this resources
     */
    private final LinkedList<Segment> segments;

    /**
     * Instantiates a new Text template.
     */
    public TextTemplate(KContext ctx) {
        segments = new LinkedList<>();
        this.variables = new ContentFlags();
        this.state = new FeatureFlags();
        this.definedNames = new HashSet<>();
        this.evaluator = new ExpressionEvaluator();
        this.cachedResult = null;
        // NaN equals nothing, so the first renderCached cannot hit the cache.
        this.lastRevision = Double.NaN;
        this.renderModule = null;
        this.context = ctx;
        // Unlike the state built in setSource, this one has no variables, flags or names; render,
        // reset, setVariable and setConstant all use it.
        this.parseContext = new ParserState(ctx, null, null, null);
        // source already holds "", so setSource returns at its equality check and segments stay
        // empty.
        setText("");
    }

    /**
     * Check for expression in string.
     *
     * @param source the source
     * @return the boolean
     */
    public static boolean containsExpression(@Nullable String source) {
        if (StringUtils.C0(source)) {
            return false;
        }
        // Fast check
        int i = 0;
        // Returns true on the second '$', so a single one is not an expression: "a$b" gives false,
        // "a$b$" gives true; quotes are not considered here.
        for (int j = 0; j < source.length(); j++) {
            if (source.charAt(j) == DELIMITER) {
                i++;
            }
            if (i > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parse string into segments.
     */
    private void parseSegments(CharSequence template) {
        int tplLen = template.length();

        boolean isExpression = false;
        boolean inString = false;

        StringBuilder buf = new StringBuilder();
        // Each '$' outside quotes switches between text and expression mode, and the buffer is
        // flushed as the matching segment type.
        for (int i = 0; i < tplLen; i++) {
            char currChar = template.charAt(i);

            // Quotes are tracked only inside expressions, so a '$' within a quoted expression
            // string stays in the expression; the quote itself is kept in the buffer.
            if (currChar == '"' && isExpression) {
                inString = !inString;
            }

            if (currChar == DELIMITER && !inString) {
                isExpression = !isExpression;
                if (isExpression) {
                    if (buf.length() > 0) {
                        addText(buf.toString());
                    }
                } else {
                    // An empty expression emits a literal '$': "cost $$5" gives "cost ", "$", "5".
                    if (buf.length() > 0) {
                        addExpression(evaluator.p(buf.toString()));
                    } else {
                        addText(Character.toString(DELIMITER));
                    }
                }
                buf = new StringBuilder();
                inString = false;
            } else {
                buf.append(currChar);
            }
        }
        // The remainder is always added as text, even when empty or when an expression is left
        // open: "a$b" gives text "a" then text "b".
        addText(buf.toString());
    }

    public String render() {
        parseContext.reset();
        return renderCached(parseContext);
    }

    public String renderCached(ParserState parseContext) {
        // Return cached value
        if (parseContext.getRandom() == lastRevision && cachedResult != null) {
            return cachedResult;
        }
        // Set the active child, only for LayerModules
        if (renderModule != null && context instanceof LayerModule) {
            ((LayerModule) context).setActiveChild(renderModule);
        }
        // Actually parse the template data
        StringBuilder builder = new StringBuilder();
        // Cleared first so getString reports only this pass's errors.
        parseContext.clearErrorLog();
        for (Segment segment : segments) {
            if (segment == null) {
                continue;
            }
            // Passing true truncates Double results to five decimals.
            Object result = segment.evaluate(evaluator, parseContext, true);
            if (result instanceof DateTime) {
                builder.append(DATE_FORMATTER.print((DateTime) result));
            } else {
                // A null result is appended as "null".
                builder.append(result);
            }
        }
        // Records the random value of whichever state was passed, including the one setSource
        // builds.
        this.lastRevision = parseContext.getRandom();
        this.cachedResult = builder.toString();
        return cachedResult;
    }


    /**
     * Instructs the TextTemplate it will use specified module to evaluate the functions/uservars etc...
     *
     * @param renderModule RenderModule, null to disable
     * @return the rendered text
     */
    public synchronized String renderFor(RenderModule renderModule) {
        this.renderModule = renderModule;
        return render();
    }

    public float evaluateFloat(ParserState parseContext, float defaultValue) {
        // Only the first segment counts: for "x $1$" it is the text "x ", parsed as a float or
        // replaced by the default.
        if (segments.size() <= 0) {
            return defaultValue;
        }

        // Passing false keeps full precision.
        Object result = segments.get(0).evaluate(evaluator, parseContext, false);
        if (result == null) {
            return defaultValue;
        } else if (NumberUtils.isNumber(result)) {
            return ((Number) result).floatValue();
        }
        return NumberUtils.parseFloatOr(result.toString(), defaultValue);
    }

    /**
     * Sets source to a new string.
     *
     * @param template the input
     * @param par      the parser state, null to create a new one
     * @return this instance
     */
    public TextTemplate setSource(CharSequence template, ParserState par) {
        if (template == null) {
            template = "";
        }
        // An identical source keeps the current segments and cache, and par is ignored.
        if (source.equals(template)) {
            return this;
        }
        // Prepare context
        if (par == null) {
            variables.clearFlags();
            definedNames.clear();
            par = new ParserState(context, variables, state, definedNames);
        }
        // Reset status
        segments.clear();
        this.cachedResult = null;
        this.source = template;

        // An empty template leaves no segments, so render returns "" and evaluateFloat returns its
        // default.
        if (!TextUtils.isEmpty(template)) {
            parseSegments(template);
            // The initial render fills cachedResult and lastRevision from par.
            renderCached(par);
        }
        return this;
    }

    /**
     * Add text to parser.
     *
     * @param text the text
     */
    protected void addText(String text) {
        segments.addLast(new Segment(text));
    }

    /**
     * Adds tokens of the parsed expressionm to the parser.
     *
     * @param tokens the tokens
     */
    protected void addExpression(Iterator<Token> tokens) {
        segments.addLast(new Segment(tokens));
    }

    public TextTemplate reset() {
        // Clears only the parseContext variables, leaving the segments and cached result as they
        // are.
        parseContext.clearVariables();
        return this;
    }

    /**
     * Returns the error log text of the parser state.
     *
     * @return the error log text
     */
    public String getString() {
        // Reports only errors from renders that used parseContext, not from the pass setSource
        // runs with its own state.
        return parseContext.getErrorLogText();
    }

    /**
     * Gets the parser source.
     *
     * @return the source
     */
    public CharSequence getSource() {
        return source;
    }

    @NonNull
    public FeatureFlags getExtras() {
        return state;
    }

    @NonNull
    public Set<String> getDefinedNames() {
        // Returns the live set that setSource clears, not a copy.
        return definedNames;
    }

    @NonNull
    public ContentFlags getVariables() {
        return variables;
    }

    public boolean isDefined(String name) {
        return definedNames.contains(name);
    }

    /**
     * Writes into parseContext, which render uses, not into the state setSource builds.
     */
    public TextTemplate setVariable(String key, Object value) {
        parseContext.putVariable(key, value);
        return this;
    }

    public TextTemplate setText(CharSequence source) {
        return setSource(source, null);
    }

    public TextTemplate setConstant(String key, String value) {
        parseContext.putStringVariable(key, value);
        return this;
    }

    /**
     * Holds either literal text or a token list; type, fixed by the constructor used, decides
     * which field is read.
     */
    private static class Segment {

        private static final int TYPE_TEXT = 1;
        private static final int TYPE_EXPRESSION = 2;

        private final int type;

        private String text;
        private LinkedList<Token> tokens;

        private Object evaluate(ExpressionEvaluator evaluator, ParserState dataCursor, boolean roundNumbers) {
            if (type == TYPE_TEXT) {
                return text;
            } else {
                try {
                    Object out = evaluator.e(tokens, dataCursor);
                    if (roundNumbers && out instanceof Double) {
                        // floor works toward negative infinity: 2.3456789 gives 2.34567, -1.000001
                        // gives -1.00001, and the result is a Float.
                        return (float) Math.floor(((Double) out) * 100000d) / 100000f;
                    }
                    return out;
                } catch (Exception e) {
                    // Any exception is logged with the token text and stored in the state's error
                    // log, and the segment renders as "".
                    KLog.warn(TAG, "Invalid expression: " + this.toString());
                    dataCursor.logError(e);
                }
            }
            return "";
        }

        @Override
        public String toString() {
            if (type == TYPE_TEXT) {
                return text;
            } else {
                StringBuilder builder = new StringBuilder();
                // Tokens are joined without separators.
                for (Token token : tokens) {
                    builder.append(token.toString());
                }
                return builder.toString();
            }
        }

        private Segment(String text) {
            this.type = TYPE_TEXT;
            this.text = text;
        }

        private Segment(Iterator<Token> tokens) {
            this.type = TYPE_EXPRESSION;
            // The iterator is drained into a list owned by the segment so it can be evaluated
            // repeatedly; a null iterator leaves an empty expression.
            this.tokens = new LinkedList<>();
            if (tokens == null) {
                return;
            }
            while (tokens.hasNext()) {
                this.tokens.add(tokens.next());
            }
        }
    }
}

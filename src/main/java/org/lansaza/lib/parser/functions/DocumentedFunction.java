package org.lansaza.lib.parser.functions;

import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.fathzer.soft.javaluator.Function;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.joda.time.DateTime;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.serialization.LocalizedEnum;
import org.lansaza.lib.utils.EnumHelper;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.DoubleParser;
import org.lansaza.lib.utils.NumberParser;
import org.lansaza.lib.utils.StringUtils;

/**
 * Base class for parser functions that carry their own documentation (arguments and examples)
 */
public abstract class DocumentedFunction extends Function {

    /**
     * Available argument type for a function
     */
    public enum ArgType implements LocalizedEnum {
        /**
         * Argument types shown in function documentation, labelled through EnumHelper.
         */
        TEXT,
        NUMBER,
        DATE,
        TIME,
        COLOR,
        OPTION;

        @NonNull
        @Override
        public String label(@NonNull Context context) {
            return EnumHelper.getLabel(context, this);
        }
    }

    public static class FunctionException extends Exception {

        public FunctionException(String exception) {
            super(exception);
        }
    }

    /**
     * Documentation only. The argument count enforced at parse time is what the constructors pass
     * to Function.
     */
    public static class Argument {
        private final ArgType type;
        private final String name;
        private final int descriptionResId;
        private final boolean optional;

        private Argument(ArgType type, String name, @StringRes int descriptionResId, boolean optional) {
            this.type = type;
            this.name = name;
            this.descriptionResId = descriptionResId;
            this.optional = optional;
        }

        /**
         * Optional arguments are shown in square brackets, for example "[TEXT]".
         */
        private String formatLabel(Context context) {
            if (optional) {
                String label = type.label(context);
                return "[" + label + "]";
            } else {
                return type.label(context);
            }
        }

        public String getDescription(Context context) {
            return context.getString(descriptionResId);
        }

        public String getName() {
            return name;
        }

        public String getLabel(Context context) {
            return this.type.label(context);
        }

        public ArgType getType() {
            return this.type;
        }

        static String nameOf(Argument argument) {
            return argument.name;
        }

        static boolean isOptional(Argument argument) {
            return argument.optional;
        }
    }

    public static class Example {
        private final String text;
        private final int descriptionResId;
        private final String detail;

        private Example(String text, @StringRes int descriptionResId) {
            this(text, descriptionResId, null);
        }

        private Example(String text, @StringRes int descriptionResId, String detail) {
            this.text = text;
            this.descriptionResId = descriptionResId;
            this.detail = detail;
        }

        public String getDescription(Context context) {
            String base = context.getString(descriptionResId);
            // The detail is appended after ": " only when it is non-empty.
            if (detail != null && detail.length() > 0) {
                return base + ": " + detail;
            }
            return base;
        }

        public String getText() {
            return text;
        }
    }

    private String name;
    private final LinkedList<Argument> arguments = new LinkedList<>();
    private int descriptionResId;
    private final LinkedList<Example> examples = new LinkedList<>();
    private String cachedDescription = null;
    private int titleResId;

    /**
     * Instantiates a new Documented function.
     *
     * @param name the name
     * @param titleResId Title string resource id
     * @param descriptionResId Description string resource id
     * @param argumentCount Number of arguments
     */
    protected DocumentedFunction(String name, @StringRes int titleResId, @StringRes int descriptionResId, int argumentCount) {
        // Fixed argument count. The overload below takes a minimum and maximum instead.
        super(name, argumentCount);
        initialize(name, descriptionResId, titleResId);
    }

    /**
     * Instantiates a new Documented function.
     *
     * @param name the name
     * @param titleResId Title string resource id
     * @param descriptionResId Description string resource id
     * @param minArgumentCount Minimum number of arguments
     * @param maxArgumentCount Maximum number of arguments
     */
    protected DocumentedFunction(String name, @StringRes int titleResId, @StringRes int descriptionResId, int minArgumentCount, int maxArgumentCount) {
        super(name, minArgumentCount, maxArgumentCount);
        initialize(name, descriptionResId, titleResId);
    }

    private void initialize(String name, @StringRes int descriptionResId, @StringRes int titleResId) {
        this.name = name;
        this.descriptionResId = descriptionResId;
        this.titleResId = titleResId;
    }


    /**
     * Evaluate the function and return the result
     *  @param arguments List of arguments
     * @param environment parser environment
     * @return Object
     */
    public abstract Object evaluate(Iterator<Object> arguments, ParserContext environment) throws FunctionException;

    /**
     * Check if the function is allowed in the current context
     * @param context the parser context
     * @return true if allowed, false otherwise
     */
    protected boolean isAllowed(ParserContext context) {
        return context.getSettings().isAllowed();
    }

    /**
     * Gets the next parameter as numeric.
     *
     * @param iterator the iterator
     * @return the double
     * @throws FunctionException the function exception
     */
    protected double nextDouble(Iterator<Object> iterator) throws FunctionException {
        // Numbers convert directly. Anything else is stringified, filtered with
        // StringUtils.filterAscii and must then be numeric, or FunctionException is thrown. With
        // no arguments left, the iterator throws NoSuchElementException.
        Object obj = iterator.next();
        if (!MathUtils.isNumber(obj)) {
            String str = StringUtils.filterAscii(obj.toString(), false);
            if (!MathUtils.isNumeric(str)) {
                throw new FunctionException("Invalid numeric argument: " + obj);
            }
            return DoubleParser.parseDouble(str);
        }
        return MathUtils.toDouble((Number) obj);
    }

    /**
     * Gets the next parameter as integer.
     *
     * @param iterator the iterator
     * @return the int
     * @throws FunctionException the function exception
     */
    protected int nextInt(Iterator<Object> iterator) throws FunctionException {
        // The cast truncates toward zero (2.9 -> 2, -2.9 -> -2), and NaN gives 0.
        return (int) nextDouble(iterator);
    }

    /**
     * Gets the next parameter as an integer or returns the default value
     * if no more arguments are available
     *
     * @param iterator the iterator
     * @param defVal the default value
     * @return the int
     * @throws FunctionException the function exception
     */
    protected int nextIntOrDefault(Iterator<Object> iterator, int defVal) throws FunctionException {
        // The default applies only when arguments are exhausted. A present but non-numeric
        // argument still throws.
        if (iterator.hasNext()) {
            return (int) nextDouble(iterator);
        }
        return defVal;
    }

    /**
     * Gets the next parameter as a unquoted string
     *
     * @param iterator the iterator
     * @return the string value
     * @throws FunctionException the function exception
     */
    protected String nextUnquotedString(Iterator<Object> iterator) throws FunctionException {
        // An explicit check, so a missing argument raises FunctionException rather than
        // NoSuchElementException.
        if (!iterator.hasNext()) {
            throw new FunctionException("Invalid number of arguments");
        }
        return StringUtils.filterAscii(iterator.next().toString(), false);
    }

    /**
     * Gets the next parameter as a decimal format string
     *
     * @param iterator the iterator
     * @return the string value
     * @throws FunctionException the function exception
     */
    protected String nextFormattedString(Iterator<Object> iterator) throws FunctionException {
        if (!iterator.hasNext()) {
            throw new FunctionException("Invalid number of arguments");
        }
        Object arg = iterator.next();
        // Floats and doubles go through formatNumber, so 3.0 becomes "3".
        if (arg instanceof Float) {
            return ExpressionTemplate.formatNumber(arg);
        } else if (arg instanceof Double) {
            return ExpressionTemplate.formatNumber(arg);
        }
        return arg.toString();
    }

    /**
     * Converts parameter to a DateTime (DateTime, seconds or date string)
     * @param param the parameter
     * @param context the parser context
     * @return the DateTime
     * @throws FunctionException the function exception
     */
    protected DateTime toDate(Object param, ParserContext context) throws FunctionException {
        // Relative date strings are resolved against the current time of the KContext.
        return toDateTime(param, context, context.getKContext().getDateTime());
    }

    /**
     * Converts parameter to a DateTime (DateTime, seconds or date string)
     * @param param the parameter
     * @param context the parser context
     * @return the DateTime
     * @throws FunctionException the function exception
     */
    protected DateTime toDateTime(Object param, ParserContext context, DateTime reference) throws FunctionException {
        // The order matters: DateTime first, then non-numeric strings parsed as dates, then
        // numeric strings and Numbers read as epoch seconds. For example 1.5 -> 1500 ms.
        DateTime date;
        if (param instanceof DateTime) {
            return ((DateTime) param).withZone(context.getKContext().getDateTime().getZone());
        } else if (param instanceof String && !MathUtils.isNumeric(((String) param))) {
            if (org.apache.commons.lang3.StringUtils.isBlank(((String) param))) {
                throw new FunctionException("Empty Date");
            }
            date = ParseFunction.parseDateString(((String) param), context.getKContext(), reference);
        } else if (param instanceof String) {
            // A numeric string that fails to parse falls back to 0, which is the epoch.
            double seconds;
            try {
                seconds = NumberParser.parseDouble((String) param);
            } catch (NumberFormatException e) {
                seconds = 0;
            }
            date = new DateTime((long) (seconds * 1000));
        } else if (param != null && Number.class.isAssignableFrom(param.getClass())) {
            date = new DateTime((long) (MathUtils.toDouble(((Number) param)).doubleValue() * 1000));
        } else {
            // Null and any other type are rejected.
            throw new FunctionException("Invalid date");
        }
        return date;
    }

    /**
     * The returned function name
     *
     * @return the name
     */
    @Override
    public final String getName() {
        return name;
    }

    /**
     * Gets icon resource ID.
     *
     * @return the icon res id
     */
    @DrawableRes
    public abstract int getIconResId();

    /**
     * Add an argument descriptor
     *
     * @param type Type of the argument
     * @param stringsId Name of the argument for the signature
     * @param descrStringsId Description of the argument
     * @param optional true if this argument is optional
     */
    protected final void addArgument(ArgType type, String stringsId, @StringRes int descrStringsId, boolean optional) {
        arguments.add(new Argument(type, stringsId, descrStringsId, optional));
    }

    /**
     * Add an example for a time/timestamp function
     *
     * @param example the example
     * @param descrResId ID of the description string
     */
    protected final void addTimeExample(String example, @StringRes int descrResId) {
        // Wraps the call in df with "hh:mma", giving `$df("hh:mma", <name>(<example>))$`.
        final String expr = String.format("$df(\"hh:mma\", %s(%s))$", name, example);
        examples.add(new Example(expr, descrResId));
    }

    /**
     * Add an example as it is
     *
     * @param example the example
     * @param descrResId ID of the description string
     */
    protected final void addExample(String example, @StringRes int descrResId) {
        examples.add(new Example(example, descrResId));
    }

    /**
     * Add an example whose description lists the given options
     *
     * @param value the example
     * @param descrResId ID of the description string
     */
    protected final void addEnumExample(String value, @StringRes int descrResId, EnumSet options) {
        // The detail starts with a newline and lists the options' toString values joined by ",
        // \n", in EnumSet order. For example {A, B} -> "\nA, \nB".
        StringBuilder detail = new StringBuilder();
        Object[] optiontValues = options.toArray(new Object[options.size()]);
        detail.append("\n");

        for (int i=0; i<options.size(); i++) {
            if (i > 0) {
                detail.append(", \n");
            }
            detail.append(optiontValues[i].toString());
        }

        examples.add(new Example(value, descrResId, detail.toString()));
    }

    /**
     * Add an example calling this function with the given arguments
     *
     * @param arguments the example
     * @param descrResId ID of the description string
     */
    protected final void addFunctionExample(String arguments, @StringRes int descrResId) {
        // For fl with "5, 20, \"i + 1\", \"i\", \" \"" this gives `$fl(5, 20, "i + 1", "i", "
        // ")$`.
        final String expr = String.format("$%s(%s)$", name, arguments);
        examples.add(new Example(expr, descrResId));
    }

    /**
     * Add an example for a formatted time/timestamp function
     *
     * @param example the example
     * @param descrResId ID of the description string
     */
    protected final void addFormattedExample(String example, @StringRes int descrResId) {
        final String expr = String.format("$tf(%s(%s))$", name, example);
        examples.add(new Example(expr, descrResId));
    }

    /**
     * Get all argument descriptors
     *
     * @return the array of arguments
     */
    public final Argument[] getArguments() {
        // Returns a fresh array, so callers cannot change the stored list.
        return arguments.toArray(new Argument[arguments.size()]);
    }

    public final String getTitle(Context context) {
        return context.getString(titleResId);
    }

    /**
     * Get all examples
     *
     * @return the array of examples
     */
    public final Example[] getExamples() {
        return examples.toArray(new Example[examples.size()]);
    }

    /**
     * Gets the function signature.
     *
     * @return the string
     */
    public final String getSignature() {
        // Optional names are bracketed and arguments are joined by ", ". For fl this gives
        // "fl(init, stop, increment, loop, [sep])".
        StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append("(");
        for (int i=0; i<arguments.size(); i++) {
            Argument arg = arguments.get(i);
            if (Argument.isOptional(arg)) {
                sb.append("[");
            }
            sb.append(Argument.nameOf(arg));
            if (Argument.isOptional(arg)) {
                sb.append("]");
            }
            if (i < arguments.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Get function description
     *
     * @param context the context
     * @return the string description
     */
    public final String getDescription(Context context) {
        // Resolved once. Later calls ignore the given context, so a locale change after the first
        // call is not reflected.
        if (cachedDescription == null) {
            cachedDescription = context.getString(descriptionResId);
        }
        return cachedDescription;
    }

    /**
     * @return true if enabled, false otherwise
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Gets a cursor with data for this function
     *
     * @return the cursor, null by default
     */
    public MatrixCursor getCursor() {
        return null;
    }

    /**
     * Gets the minimum version required to use this function
     *
     * @return the version. <0 if no minimum is required
     */
    public int getMinVersion() {
        return -1;
    }

    /**
     * Gets the permission required to run this function
     *
     * @return the permission. null if no permission is required
     */
    @Nullable
    public Permission getRequiredPermission(Context context) {
        return null;
    }

    /**
     * Appends to the given builder. The bold span covers everything from index 0, including text
     * already present. Only the name of the argument at currentPos is bolded, and an out-of-range
     * position bolds none.
     */
    public final void appendSignature(SpannableStringBuilder signature, int currentPos) {
        signature.append(getName());
        signature.setSpan(new StyleSpan(Typeface.BOLD), 0, signature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signature.append("(");
        for (int i=0; i<arguments.size(); i++) {
            Argument arg = arguments.get(i);
            if (Argument.isOptional(arg)) {
                signature.append("[");
            }
            signature.append(Argument.nameOf(arg));
            if (i == currentPos) {
                signature.setSpan(new StyleSpan(Typeface.BOLD),
                        signature.length() - Argument.nameOf(arg).length(), signature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (Argument.isOptional(arg)) {
                signature.append("]");
            }
            if (i < arguments.size() - 1) {
                signature.append(", ");
            }
        }
        signature.append(")");
    }
}

/*
 * Sets up an expression evaluator built on TokenEvaluator with the parser's functions and
 * operators, and resolves literals against a ParserContext. One static Parameters object, shared
 * by every instance, registers the available functions, parentheses for grouping and for function
 * calls, and the operator set. Function calls are routed to DocumentedFunction.evaluate, where any
 * exception is reported to the context and turned into an empty string. Operators go to
 * BaseOperator.evaluate when possible, and string literals that name a variable are replaced by
 * its value.
 */
package org.lansaza.lib.parser;

import com.fathzer.soft.javaluator.BracketPair;
import com.fathzer.soft.javaluator.Function;
import com.fathzer.soft.javaluator.Operator;
import com.fathzer.soft.javaluator.Parameters;

import java.util.Arrays;
import java.util.Iterator;

import org.lansaza.stubs.javaluator.TokenEvaluator;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.parser.functions.BatteryFunction;
import org.lansaza.lib.parser.functions.ClampFunction;
import org.lansaza.lib.parser.functions.ColorMakerFunction;
import org.lansaza.lib.parser.functions.CountFunction;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.parser.functions.AstroFunction;
import org.lansaza.lib.parser.functions.AverageFunction;
import org.lansaza.lib.parser.functions.BroadcastFunction;
import org.lansaza.lib.parser.functions.DateFunction;
import org.lansaza.lib.parser.functions.FitnessDataFunction;
import org.lansaza.lib.parser.functions.ForLoopFunction;
import org.lansaza.lib.parser.functions.FormatFunction;
import org.lansaza.lib.parser.functions.GlobalHistoryFunction;
import org.lansaza.lib.parser.functions.GlobalVarFunction;
import org.lansaza.lib.parser.functions.GraphFunction;
import org.lansaza.lib.parser.functions.HashFunction;
import org.lansaza.lib.parser.functions.IfFunction;
import org.lansaza.lib.parser.functions.IndexFunction;
import org.lansaza.lib.parser.functions.ListFunction;
import org.lansaza.lib.parser.functions.MaxFunction;
import org.lansaza.lib.parser.functions.MinFunction;
import org.lansaza.lib.parser.functions.ModuloFunction;
import org.lansaza.lib.parser.functions.NumberFunction;
import org.lansaza.lib.parser.functions.PackageFunction;
import org.lansaza.lib.parser.functions.ParseFunction;
import org.lansaza.lib.parser.functions.RandomFunction;
import org.lansaza.lib.parser.functions.RangeFunction;
import org.lansaza.lib.parser.functions.RoundFunction;
import org.lansaza.lib.parser.functions.SystemInfoFunction;
import org.lansaza.lib.parser.functions.StringFunction;
import org.lansaza.lib.parser.functions.TextFunction;
import org.lansaza.lib.parser.functions.TimeFormatFunction;
import org.lansaza.lib.parser.functions.UnreadFunction;
import org.lansaza.lib.parser.functions.ValueFunction;
import org.lansaza.lib.parser.operators.AddOperator;
import org.lansaza.lib.parser.operators.AndOperator;
import org.lansaza.lib.parser.operators.BaseOperator;
import org.lansaza.lib.parser.operators.ConcatOperator;
import org.lansaza.lib.parser.operators.DivideOperator;
import org.lansaza.lib.parser.operators.EqualOperator;
import org.lansaza.lib.parser.operators.GreaterEqualOperator;
import org.lansaza.lib.parser.operators.GreaterOperator;
import org.lansaza.lib.parser.operators.LessEqualOperator;
import org.lansaza.lib.parser.operators.LessOperator;
import org.lansaza.lib.parser.operators.ModuloOperator;
import org.lansaza.lib.parser.operators.MultiplyOperator;
import org.lansaza.lib.parser.operators.NegateOperator;
import org.lansaza.lib.parser.operators.NotEqualOperator;
import org.lansaza.lib.parser.operators.OrOperator;
import org.lansaza.lib.parser.operators.PowerOperator;
import org.lansaza.lib.parser.operators.SubtractOperator;

/**
 * Evaluator for the parser functions and operators
 */
public class ExpressionEvaluator extends TokenEvaluator<Object> {
    private final static String LOG_TAG = KLog.tagFor(ExpressionEvaluator.class);

    /**
     * Every function the evaluator knows; only those passing AvailableFunctionFilter are
     * registered with the parser.
     */
    private final static DocumentedFunction[] FUNCTIONS = new DocumentedFunction[] {
            new RandomFunction(),
            new FormatFunction(),
            new ClampFunction(),
            new RoundFunction(),
            new ParseFunction(),
            new DateFunction(),
            new BatteryFunction(),
            new ListFunction(),
            new TimeFormatFunction(),
            new SystemInfoFunction(),
            new TextFunction(),
            new UnreadFunction(),
            new IfFunction(),
            new IndexFunction(),
            new RangeFunction(),
            new MinFunction(),
            new AstroFunction(),
            new MaxFunction(),
            new AverageFunction(),
            new FitnessDataFunction(),
            new StringFunction(),
            new GraphFunction(),
            new ModuloFunction(),
            new CountFunction(),
            new ColorMakerFunction(),
            new NumberFunction(),
            new GlobalVarFunction(),
            new GlobalHistoryFunction(),
            new BroadcastFunction(),
            new ValueFunction(),
            new PackageFunction(),
            new ForLoopFunction(),
            new HashFunction()
    };

    /**
     * The integer given to each operator places it in ascending levels: and/or at 1, comparisons
     * and concatenation at 2, addition at 3, multiplication at 4, power at 5 and negation at 6.
     */
    private final static Operator[] OPERATORS = new Operator[] {
            new AndOperator(1),
            new OrOperator(1),
            new EqualOperator(2),
            new NotEqualOperator(2),
            new GreaterOperator(2),
            new GreaterEqualOperator(2),
            new LessOperator(2),
            new LessEqualOperator(2),
            new ConcatOperator(2),
            new AddOperator(3),
            new SubtractOperator(3),
            new MultiplyOperator(4),
            new DivideOperator(4),
            new ModuloOperator(4),
            new PowerOperator(5),
            new NegateOperator(6),
    };

    /**
     * Built once in the static block and handed to the constructor of every instance.
     */
    private final static Parameters PARAMETERS;

    static {
        // FUNCTIONS and OPERATORS are declared above this block, so Java initializes them first.
        // Moving the block above those fields would make it read null arrays.
        Parameters parameters = new Parameters();
        parameters.addFunctions(Arrays.asList(getDocumentedFunctions()));

        // Parentheses serve both to group subexpressions and to enclose function arguments.
        parameters.addExpressionBracket(BracketPair.PARENTHESES);
        parameters.addFunctionBracket(BracketPair.PARENTHESES);

        parameters.addOperators(Arrays.asList(OPERATORS));

        PARAMETERS = parameters;
    }

    public ExpressionEvaluator() {
        super(PARAMETERS);
    }


    /**
     * Allocates a DocumentedFunction array of the given length with every slot null.
     */
    public static DocumentedFunction[] newFunctionArray(int size) {
        return new DocumentedFunction[size];
    }

    /**
     * Returns the full shared array, not a copy, including functions that the filter keeps out of
     * parsing.
     */
    public static DocumentedFunction[] getFunctions() {
        return FUNCTIONS;
    }

    /**
     * Builds a new array on each call, holding only the functions that pass the filter, in
     * FUNCTIONS order.
     */
    public static DocumentedFunction[] getDocumentedFunctions() {
        return Arrays.stream(FUNCTIONS)
                .filter(new AvailableFunctionFilter())
                .toArray(new FunctionArrayFactory());
    }


    @Override
    protected Object evaluate(Function function, Iterator<Object> arguments, Object evaluationContext) {
        if (DocumentedFunction.class.isAssignableFrom(function.getClass())) {
            // The cast assumes the evaluation context is a ParserContext; any other type throws
            // ClassCastException before the try.
            ParserContext pEvaluationContext = (ParserContext) evaluationContext;
            try {
                return ((DocumentedFunction)function).evaluate(arguments, pEvaluationContext);
            } catch (Exception e) {
                if (BuildEnv.isDebugBuild()) {
                    KLog.warn(LOG_TAG, function.getName() + "(): " + e.getMessage());
                }
                // Errors are logged only in debug builds but always reported to the context. The
                // call then yields an empty string so the rest of the expression still evaluates.
                pEvaluationContext.reportError(function.getName(), e);
                return "";
            }
        } else {
            KLog.warn(LOG_TAG, "Function does not implement DocumentedFunction: " + function.toString());
            // Functions that are not a DocumentedFunction evaluate to the literal "ERR".
            return "ERR";
        }
    }

    @Override
    protected Object evaluate(Operator operator, Iterator<Object> operands, Object evaluationContext) {
        if (BaseOperator.class.isAssignableFrom(operator.getClass())) {
            // BaseOperator receives the raw context without a cast; other operators fall back to
            // TokenEvaluator's handling.
            return ((BaseOperator)operator).evaluate(operands, evaluationContext);
        } else {
            return super.evaluate(operator, operands, evaluationContext);
        }
    }


    @Override
    protected Object toValue(Object pLiteral, Object pEvaluationContext) {
        // The cast happens for every literal, so a context other than ParserContext fails here
        // too.
        ParserContext ctx = (ParserContext)pEvaluationContext;
        // If pLiteral is a variable
        if (pLiteral instanceof String) {
            // A string literal is tried as a variable name, and a null result means no such
            // variable. With a variable x holding 5, the literal "x" evaluates to 5.
            Object value = ctx.getVariable((String) pLiteral);
            if (value != null) {
                return value;
            }
        }
        // Non-string literals and unknown names pass through unchanged.
        return pLiteral;
    }





}

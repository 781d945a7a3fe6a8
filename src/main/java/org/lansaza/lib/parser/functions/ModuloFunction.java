package org.lansaza.lib.parser.functions;

import java.util.Iterator;

import org.lansaza.engine.R;
import org.lansaza.lib.parser.ParserContext;

/**
 * Function "tu": timer utilities. tu(seq, interval, start, end) counts from start to end, one step
 * every interval seconds, and starts over after end (the step is the time modulo the range).
 */
public class ModuloFunction extends DocumentedFunction {

    public ModuloFunction() {
        super("tu", R.string.function_timer_title, R.string.function_timer_desc, 4, 4);
        addArgument(ArgType.OPTION, "mode", R.string.function_timer_arg_mode, false);
        addArgument(ArgType.NUMBER, "interval", R.string.function_timer_arg_interval, false);
        addArgument(ArgType.NUMBER, "start", R.string.function_timer_arg_start, false);
        addArgument(ArgType.NUMBER, "end", R.string.function_timer_arg_end, false);
        addFunctionExample("seq, 1, 1, 10", R.string.function_timer_example_seq);
        addFunctionExample("seq, 60, 0, 59", R.string.function_timer_example_seqm);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_tu;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ParserContext context) throws FunctionException {
        String mode = nextUnquotedString(arguments);
        if (!"seq".equalsIgnoreCase(mode)) {
            throw new FunctionException("Invalid timer mode: " + mode);
        }
        int interval = nextInt(arguments);
        int start = nextInt(arguments);
        int end = nextInt(arguments);
        if (interval < 1) {
            throw new FunctionException("Invalid interval: " + interval);
        }
        if (context.isCollectingFlags()) {
            // Sequences stepping faster than a minute need the seconds tick
            context.addUpdateFlag(interval < 60 ? 8L : 16L);
        }
        int count = Math.abs(end - start) + 1;
        long step = context.getKContext().getDateTime().getMillis() / 1000L / interval;
        int offset = (int) (step % count);
        return end >= start ? start + offset : start - offset;
    }
}

package org.lansaza.lib.parser.functions;


import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.ExecBroker;
import org.lansaza.lib.parser.ParserContext;

/**
 * Function for shell commands
 */
public class StringFunction extends DocumentedFunction {

    public StringFunction() {
        super("sh", R.string.function_shell, R.string.function_shell, 1, 3);
        addArgument(ArgType.OPTION, "cmd", R.string.function_shell_arg_cmd, false);
        addArgument(ArgType.OPTION, "timeout", R.string.function_shell_arg_timeout, true);
        addArgument(ArgType.OPTION, "lines", R.string.function_shell_arg_lines, true);
        addFunctionExample("\"ps | grep '^u' | wc -l\"", R.string.function_shell_example_proc);
        addFunctionExample("\"cat /proc/cpuinfo | grep Hardware | sed 's/.*: //'\"", R.string.function_shell_example_cpu);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_sh;
    }

    @Override
    public Object evaluate(Iterator<Object> varArgs, ParserContext ctx) throws FunctionException {
        try {
            String command = nextUnquotedString(varArgs);

            double timeout = 1;

            if (varArgs.hasNext()) {
                timeout = nextDouble(varArgs);
            }
            int maxlines = 5;
            if (varArgs.hasNext()) {
                maxlines = nextInt(varArgs);
            }

            // Timeout is given in minutes
            int ltime = (int) Math.round(timeout * 60);

            if (ctx.isCollectingFlags()) {
                ctx.addUpdateFlag(UpdateFlags.FLAG_SHELL);
                ctx.addUpdateFlag(UpdateFlags.FLAG_TICK_MINUTE);
                ctx.addFeatureFlag(16384);
                if (timeout != Math.round(timeout)) {
                    ctx.addUpdateFlag(UpdateFlags.FLAG_TICK_SECOND);
                }
            }

            ExecBroker execBroker = (ExecBroker)ctx.getKContext().getBroker(BrokerType.EXEC);
            return execBroker.exec(command, ltime, maxlines);
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

}

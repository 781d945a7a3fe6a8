package org.lansaza.lib.parser.functions;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.ExecBroker;
import org.lansaza.lib.parser.ExpressionContext;

/**
 * Function for shell commands
 */
public class ShellExec extends DocumentedFunction {

    public ShellExec() {
        super("sh", R.string.function_shell, 1, 3);
        addArgument(ArgType.OPTION, "cmd", R.string.function_shell_arg_cmd, false);
        addArgument(ArgType.OPTION, "timeout", R.string.function_shell_arg_timeout, true);
        addArgument(ArgType.OPTION, "lines", R.string.function_shell_arg_lines, true);
        addShortExample("\"ps | grep '^u' | wc -l\"", R.string.function_shell_example_proc);
        addShortExample("\"cat /proc/cpuinfo | grep Hardware | sed 's/.*: //'\"", R.string.function_shell_example_cpu);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_console;
    }

    @Override
    public Object evaluate(Iterator<Object> varArgs, ExpressionContext ctx) throws FunctionException {
        try {
            String command = parseACIIArgument(varArgs);

            double timeout = 1;

            if (varArgs.hasNext()) {
                timeout = parseDoubleArgument(varArgs);
            }
            int maxlines = 5;
            if (varArgs.hasNext()) {
                maxlines = parseIntArgument(varArgs);
            }

            // Timeout is given in minutes
            int ltime = (int) Math.round(timeout * 60);

            if (ctx.hasFlags()) {
                ctx.addUpdateFlag(KUpdateFlags.FLAG_UPDATE_SHELL);
                ctx.addUpdateFlag(16);
                ctx.addFeatureFlag(16384);
                if (timeout != Math.round(timeout)) {
                    ctx.addUpdateFlag(8);
                }
            }

            ExecBroker execBroker = (ExecBroker)ctx.getKContext().getBroker(BrokerType.EXEC);
            return execBroker.exec(command, ltime, maxlines);
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

}

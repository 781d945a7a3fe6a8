package org.lansaza.lib.parser.functions;

import android.os.Environment;


import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.ResourcesBroker;
import org.lansaza.lib.parser.ParserContext;

/**
 * Class for Resource Monitoring
 */
public class ValueFunction extends DocumentedFunction {

    private static final String logTag = KLog.makeLogTag(ValueFunction.class);

    public ValueFunction() {
        super("rm", R.string.function_res, R.string.function_res, 1, 2);
        addArgument(ArgType.OPTION, "type", R.string.function_res_arg_param, false);
        addArgument(ArgType.OPTION, "fs", R.string.function_res_arg_fs, true);

        addExample(String.format("$rm(%s)$%%", "cidle"), R.string.function_res_example_cidle);
        addExample(String.format("$rm(%s)$%%", "cused"), R.string.function_res_example_cused);
        addExample(String.format("$rm(%s)$%%", "cusr"), R.string.function_res_example_cusr);
        addExample(String.format("$rm(%s)$%%", "csys"), R.string.function_res_example_csys);
        addExample(String.format("$rm(%s)$Mhz", "fmin"), R.string.function_res_example_fmin);
        addExample(String.format("$rm(%s)$Mhz", "fmax"), R.string.function_res_example_fmax);
        addExample(String.format("$rm(%s)$Mhz", "fcur"), R.string.function_res_example_fcur);
        addExample(String.format("$rm(%s)$MB", "mtot"), R.string.function_res_example_mtot);
        addExample(String.format("$rm(%s)$MB", "mfree"), R.string.function_res_example_mfree);
        addExample(String.format("$rm(%s)$MB", "mused"), R.string.function_res_example_mused);
        addExample(String.format("$rm(%s)$MB", "fstot"), R.string.function_res_example_fstot);
        addExample(String.format("$rm(%s)$MB", "fsfree"), R.string.function_res_example_fsfree);
        addExample(String.format("$rm(%s)$MB", "fsused"), R.string.function_res_example_fsused);
        addExample(String.format("$rm(%s, int)$MB", "fstot"), R.string.function_res_example_fstot_int);
        addExample(String.format("$rm(%s, int)$MB", "fsfree"), R.string.function_res_example_fsfree_int);
        addExample(String.format("$rm(%s, \"%s\")$MB", "fsfree", "/sdcard/external_sd"), R.string.function_res_example_fsfree_extsd);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_rm;
    }

    @Override
    public Object evaluate(Iterator<Object> varArgs, ParserContext ctx) throws FunctionException {
        if (ctx.isCollectingFlags()) {
            ctx.addUpdateFlag(UpdateFlags.FLAG_TICK_SECOND);
        }
        try {
            String type = varArgs.next().toString().trim();
            ResourcesBroker resourcesBroker = ((ResourcesBroker) ctx.getKContext().getBroker(BrokerType.RESOURCES));
            Number val;
            if ("cidle".equalsIgnoreCase(type)) {
                val = resourcesBroker.getCpuInfo().getIdle();
            } else if ("cusr".equalsIgnoreCase(type)) {
                val = resourcesBroker.getCpuInfo().getUsr();
            } else if ("csys".equalsIgnoreCase(type)) {
                val = resourcesBroker.getCpuInfo().getSys();
            } else if ("cused".equalsIgnoreCase(type)) {
                val = resourcesBroker.getCpuInfo().getUsr() + resourcesBroker.getCpuInfo().getSys();
            } else if ("fcur".equalsIgnoreCase(type)) {
                val = resourcesBroker.getCpuInfo().getFreqCur();
            } else if ("fmax".equalsIgnoreCase(type)) {
                val = resourcesBroker.getCpuInfo().getFreqMax();
            } else if ("fmin".equalsIgnoreCase(type)) {
                val = resourcesBroker.getCpuInfo().getFreqMin();
            } else if ("mtot".equalsIgnoreCase(type)) {
                val = resourcesBroker.getMemInfo().getTotalMb();
            } else if ("mfree".equalsIgnoreCase(type)) {
                val = resourcesBroker.getMemInfo().getFreeMb();
            } else if ("mused".equalsIgnoreCase(type)) {
                val = resourcesBroker.getMemInfo().getUsedMb();
            } else {
                String fsPath = "ext";
                if (varArgs.hasNext()) {
                    String fsExtra = varArgs.next().toString().trim();
                    if (fsExtra.toLowerCase().equals("int")) {
                        fsPath = Environment.getDataDirectory().getAbsolutePath();
                    } else {
                        File extDir = new File(fsExtra);
                        if (!extDir.exists()) {
                            fsPath = "ext";
                        } else {
                            fsPath = extDir.getAbsolutePath();
                        }
                    }
                } else if ("ext".toLowerCase().equals("ext")) {
                    fsPath = KEnv.getExternalStorage().getAbsolutePath();
                }
                if ("fstot".equalsIgnoreCase(type)) {
                    val = resourcesBroker.getFsInfo(fsPath).getTotalMb();
                } else if ("fsfree".equalsIgnoreCase(type)) {
                    val = resourcesBroker.getFsInfo(fsPath).getFreeMb();
                } else if ("fsused".equalsIgnoreCase(type)) {
                    val = resourcesBroker.getFsInfo(fsPath).getUsedMb();
                } else {
                    throw new FunctionException("Invalid battery parameter: " + type);
                }
            }
            return val;
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }
}

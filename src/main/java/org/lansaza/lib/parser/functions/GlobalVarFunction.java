/*
 * Implements the "gv" template function, which returns a global variable's value, or the key of
 * one of its entries for a list global. Arguments are a name, an optional default and an optional
 * index. The lookup needs a non-empty name, a KContext, a globals context and an existing
 * variable; when any of these is missing, or the value is null, the default is returned.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.utils.MathUtils;

import res.R;

/**
 * Global function
 */

public class GlobalVarFunction extends DocumentedFunction {

    public GlobalVarFunction() {
        super("gv", R.string.function_globalvar_title, R.string.function_globalvar_desc, 1, 3);
        addArgument(ArgType.TEXT, "var", R.string.function_globalvar_arg_varname, false);
        addArgument(ArgType.TEXT, "default", R.string.function_globalvar_arg_default, true);
        addArgument(ArgType.NUMBER, "index", R.string.function_globalvar_arg_index, true);
        addFunctionExample("fgcolor, #FF0000", R.string.function_globalvar_example_color);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParserContext context) throws FunctionException {
        try {
            // Get default value
            String varName = it.next().toString().trim();
            // With only a name, the default is the empty string.
            String defVal = "";
            if (it.hasNext()) {
                defVal = it.next().toString().trim();
            }
            int index = -1;
            if (it.hasNext()) {
                // A third argument that does not parse as an integer gives -1, which disables the
                // list lookup.
                index = MathUtils.parseInt(it.next().toString().trim(), -1);
            } else {
                // With exactly two arguments, the default doubles as the index: gv(mylist, 2) asks
                // for index 2 and falls back to the text "2".
                index = MathUtils.parseInt(defVal, -1);
            }

            if (varName.length() > 0) {
                if (context.getKContext() != null) {
                    GlobalsContext module = context.getKContext().getGlobalsContext();
                    if (module != null) {
                        GlobalVar var = module.getGlobal(varName);
                        if (var != null) {
                            if (context.isCollectingFlags()) {
                                // Both the variable's update flags and its lowercased name are
                                // recorded so the expression refreshes when it changes.
                                context.addUpdateFlags(module.getGlobalSpec(varName));
                                context.addDependency(varName.toLowerCase());
                            }
                            // Check for index
                            if (index >= 0 && var.getType() == GlobalType.LIST) {
                                Map<String, String> listMap = var.getParsedEntries();
                                if (index < listMap.size()) {
                                    int i = 0;
                                    // The position follows the iteration order of the map
                                    // getParsedEntries returns.
                                    for (Map.Entry<String, String> entry : listMap.entrySet()) {
                                        if (i == index) {
                                            // The entry's key is returned, not its value; index 1
                                            // yields the second key.
                                            return entry.getKey();
                                        }
                                        i++;
                                    }
                                }
                            }
                            // The value is computed against the KContext and returned as a string;
                            // a null value falls back to the default.
                            Object value = var.getValue(context.getKContext());
                            if (value != null) {
                                return value.toString();
                            }
                        }
                    }
                }
            }
            return defVal;

        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_section_globals;
    }
}

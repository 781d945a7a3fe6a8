/*
 * Registers the function "t" with one text argument, but evaluation never reads the iterator. Each
 * call instead builds a new string of random lowercase letters, so repeated evaluations usually
 * return different text.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

import org.lansaza.lib.R;
import org.lansaza.lib.KLog;
import org.lansaza.lib.parser.ParserContext;

/**
 * A function that display random text
 */
public class RandomFunction extends DocumentedFunction {
    private static final String TAG = KLog.tagFor(RandomFunction.class);

    public RandomFunction() {
        super("t", R.string.function_text_title, R.string.function_text_desc, 1);

        addArgument(ArgType.TEXT, "text", R.string.function_text_arg_text, false);
        addFunctionExample("k", R.string.function_text_example_low);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParserContext ctx) throws FunctionException {
        try {
            // A new Random is created on each call, so results cannot be reproduced from one
            // evaluation to the next.
            Random ran = new Random();
            // Length ranges from 1 to 20 characters.
            int restlen = ran.nextInt(20) + 1;
            String res = "";


            // For example, if restlen is 3 and the letter draws are 0, 19 and 7, the result is
            // "ath".
            for (int i = 0; i < restlen; i++) {
                // Only the 20 letters 'a' through 't' can appear.
                res += (char) (ran.nextInt(20) + 'a');
            }
            return res;
        } catch (NoSuchElementException e) {
            return "ERR";
        }

    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_action_check;
    }
}

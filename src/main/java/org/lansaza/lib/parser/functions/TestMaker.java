/*
 * Registers a function "t" that declares one text argument, but its evaluate ignores the iterator
 * and always returns a freshly generated random string of lowercase letters.
 */
package org.lansaza.lib.parser.functions;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

import org.lansaza.engine.R;
import org.lansaza.lib.KLog;
import org.lansaza.lib.parser.ExpressionContext;

public class TestMaker extends DocumentedFunction {

    private static final String LOG_TAG = KLog.makeLogTag(TestMaker.class);

    public TestMaker() {
        super("t", R.string.function_text, 1);
        addArgument(ArgType.TEXT, "text", R.string.function_text_arg_text, false);
        addShortExample("k", R.string.function_text_example_low);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_test_tube;
    }

    @Override
    public Object evaluate(Iterator<Object> iterator, ExpressionContext context) throws FunctionException {
        try {
            String out = "";
            Random rand = new Random();
            // nextInt(20) yields 0 to 19, so the length runs from 1 to 20 characters.
            final int chars = rand.nextInt(20)+1;
            for (int i=0; i<chars; i++) {
                // Each character is 97 plus 0 to 19, so only the letters 'a' through 't' can
                // appear; a new Random per call gives a different string on every evaluation.
                out += (char)(97 + rand.nextInt(20));
            }

            return out;
        } catch (NoSuchElementException e) {
            KLog.v(LOG_TAG, "Invalid number of arguments");
            return "ERR";
        }
    }

}

/*
 * Implements the "cm" template function, which builds a color from three or four numbers and
 * returns it as hex ARGB text. Without a mode argument, or with any mode other than "h", the
 * numbers are read as RGB channels; "h" reads them as hue, saturation and value. When four numbers
 * are given, the first is alpha. Every component is clamped into range before conversion, and
 * parse errors or missing arguments become a FunctionException.
 */
package org.lansaza.lib.parser.functions;

import android.graphics.Color;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.UnitHelper;

import res.R;

/**
 * The color maker function
 */

public class ColorMakerFunction extends DocumentedFunction {

    public ColorMakerFunction() {
        super("cm", R.string.function_colormaker_title, R.string.function_colormaker_desc, 1, 5);
        addArgument(ArgType.NUMBER, "a", R.string.function_colormaker_arg_alpha, true);
        addArgument(ArgType.NUMBER, "r/h", R.string.function_colormaker_arg_rh, false);
        addArgument(ArgType.NUMBER, "g/s", R.string.function_colormaker_arg_gs, false);
        addArgument(ArgType.NUMBER, "b/v", R.string.function_colormaker_arg_bv, false);
        addArgument(ArgType.OPTION, "mode", R.string.function_colormaker_arg_mode, true);
        addFunctionExample("128,255,0,0", R.string.function_colormaker_example_red);
        addFunctionExample("0,df(ss)*4.25,255-df(ss)*4.25", R.string.function_colormaker_example_seconds);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParserContext context) throws FunctionException {
        try {
            // The first three numbers are required; a fourth is read whenever another argument
            // follows.
            int n1 = MathUtils.toInt(it.next());
            int n2 = MathUtils.toInt(it.next());
            int n3 = MathUtils.toInt(it.next());
            Integer n4 = null;
            if (it.hasNext()) {
                n4 = MathUtils.toInt(it.next());
            }
            int out;
            // With a fourth number the first one is the alpha channel
            if (!it.hasNext() || !it.next().toString().trim().equalsIgnoreCase("h")) {
                // Each channel is clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
                n1 = MathUtils.clampInt(0, 255, n1);
                n2 = MathUtils.clampInt(0, 255, n2);
                n3 = MathUtils.clampInt(0, 255, n3);
                if (n4 != null) {
                    n4 = MathUtils.clampInt(0, 255, n4);
                }
                if (n4 == null) {
                    // With three numbers the color is fully opaque, because alpha is fixed at 255.
                    out = Color.argb(255, n1, n2, n3);
                } else {
                    // With four numbers the first is alpha, so 128,255,0,0 gives half-transparent
                    // red.
                    out = Color.argb(n1, n2, n3, n4);
                }
            } else {
                if (n4 == null) {
                    float hsv[] = new float[3];
                    // The hue is clamped to 0..360 degrees, while saturation and value are clamped
                    // to 0..100 percent and divided by 100 into the 0..1 range HSVToColor expects;
                    // for example, 50 becomes 0.5.
                    hsv[0] = MathUtils.clampInt(0, 360, n1);
                    hsv[1] = MathUtils.clampInt(0, 100, n2) / 100f;
                    hsv[2] = MathUtils.clampInt(0, 100, n3) / 100f;
                    out = Color.HSVToColor(hsv);
                } else {
                    float hsv[] = new float[3];
                    hsv[0] = MathUtils.clampInt(0, 360, n2);
                    hsv[1] = MathUtils.clampInt(0, 100, n3) / 100f;
                    hsv[2] = MathUtils.clampInt(0, 100, n4) / 100f;
                    // In the four-number HSV form the first number is alpha, clamped to 0..255 and
                    // passed separately to HSVToColor.
                    out = Color.HSVToColor(MathUtils.clampInt(0, 255, n1), hsv);
                }
            }
            return UnitHelper.colorToHexArgb(out);

        } catch (NumberFormatException e) {
            // A NumberFormatException from reading a number is reported with its original message.
            throw new FunctionException("Invalid type of arguments: " + e.getMessage());
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_cm;
    }
}

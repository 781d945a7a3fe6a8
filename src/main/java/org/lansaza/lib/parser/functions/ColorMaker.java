/*
 * Builds a colour from expression arguments and passes the packed int through
 * UnitHelper.convertToARGB. Three numbers are read as red, green and blue with full opacity; a
 * fourth number makes the first one alpha. A fifth argument equal to "h", ignoring case and
 * surrounding spaces, switches the same positions to hue, saturation and value, with saturation
 * and value given as percentages. Every component is clamped before use, so out-of-range inputs
 * saturate instead of failing.
 */
package org.lansaza.lib.parser.functions;

import android.graphics.Color;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.parser.ExpressionContext;
import org.lansaza.lib.utils.MathHelper;
import org.lansaza.lib.utils.UnitHelper;

public class ColorMaker extends DocumentedFunction {

    public ColorMaker() {
        super("cm", R.string.function_colormaker, 1, 5);
        addArgument(DocumentedFunction.ArgType.NUMBER, "a", R.string.function_colormaker_arg_alpha, true);
        addArgument(DocumentedFunction.ArgType.NUMBER, "r/h", R.string.function_colormaker_arg_rh, false);
        addArgument(DocumentedFunction.ArgType.NUMBER, "g/s", R.string.function_colormaker_arg_gs, false);
        addArgument(DocumentedFunction.ArgType.NUMBER, "b/v", R.string.function_colormaker_arg_bv, false);
        addArgument(DocumentedFunction.ArgType.OPTION, "mode", R.string.function_colormaker_arg_mode, true);
        addShortExample("128,255,0,0", R.string.function_colormaker_example_red);
        addShortExample("0,df(ss)*4.25,255-df(ss)*4.25", R.string.function_colormaker_example_seconds);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_brush;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ExpressionContext context) throws FunctionException {
        try {
            // Values are read by position into r, g, b and a, although the documented order puts
            // alpha first; the branches below reassign their meaning depending on whether a fourth
            // number exists.
            Integer r = MathHelper.parseInt(arguments.next());
            Integer g = MathHelper.parseInt(arguments.next());
            Integer b = MathHelper.parseInt(arguments.next());
            Integer a = arguments.hasNext() ? MathHelper.parseInt(arguments.next()) : null;
            // The mode is only read after the fourth number has been consumed, so HSV mode needs a
            // fifth argument.
            boolean isHsv = arguments.hasNext() && arguments.next().toString().trim().equalsIgnoreCase("h");
            int result;
            if (isHsv) {
                if (a == null) {
                    // Hue is clamped to 0–360 degrees; saturation and value are 0–100 percentages
                    // scaled to the 0–1 range that Color.HSVToColor expects.
                    float[] hsv = new float[]{
                            MathHelper.constrain(0, 360, r),
                            ((float) MathHelper.constrain(0, 100, g)) / 100f,
                            ((float) MathHelper.constrain(0, 100, b)) / 100f
                    };
                    result = Color.HSVToColor(hsv);
                } else {
                    // With four numbers, the first is alpha (0–255) and the rest are H, S and V,
                    // so 200,120,100,50,h gives alpha 200 and a half-bright pure green.
                    int alpha = MathHelper.constrain(0, 255, r);
                    float h = MathHelper.constrain(0, 360, g);
                    float s = MathHelper.constrain(0, 100, b);
                    float v = MathHelper.constrain(0, 100, a);
                    result = Color.HSVToColor(alpha, new float[]{h, s / 100f, v / 100f});
                }
            } else {
                r = MathHelper.constrain(0, 255, r);
                g = MathHelper.constrain(0, 255, g);
                b = MathHelper.constrain(0, 255, b);
                if (a != null) {
                    a = MathHelper.constrain(0, 255, a);
                }
                if (a == null) {
                    result = Color.argb(255, r, g, b);
                } else {
                    // Color.argb takes alpha first, so r acts as alpha here: 128,255,0,0 gives a
                    // half-transparent red.
                    result = Color.argb(r, g, b, a);
                }
            }

            return UnitHelper.convertToARGB(result);
        } catch (NumberFormatException e) {
            throw new FunctionException("Invalid type of arguments: " + e.getMessage());
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

}

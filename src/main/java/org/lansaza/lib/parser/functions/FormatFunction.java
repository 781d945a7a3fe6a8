/*
 * Implements the colour editor function "ce", which takes two or three arguments. It parses the
 * first argument as a colour, applies the filter named by the second, and formats the edited
 * colour with UnitHelper.colorToHexArgb. The invert, contrast and comp filters need no amount. The
 * alpha, sat and lum filters take an optional percentage with an add or remove prefix. Any other
 * filter text is parsed as a second colour and blended with the first.
 */
package org.lansaza.lib.parser.functions;

import android.graphics.Color;

import org.lansaza.lib.utils.Colour;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.KLog;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.utils.MathHelper;
import org.lansaza.lib.utils.UnitHelper;

public class FormatFunction extends DocumentedFunction {

    private static final String logTag = KLog.makeLogTag(FormatFunction.class);
    /**
     * Scratch array reused across calls. colorToHSV overwrites all three slots before each read,
     * so no value carries over between evaluations.
     */
    private float[] hsvBuffer = new float[3];

    public FormatFunction() {
        super("ce", R.string.function_coloreditor, R.string.function_coloreditor, 2, 3);
        addArgument(DocumentedFunction.ArgType.COLOR, "color", R.string.function_coloreditor_arg_color, false);
        addArgument(DocumentedFunction.ArgType.OPTION, "filter", R.string.function_coloreditor_arg_filter, false);
        addArgument(DocumentedFunction.ArgType.NUMBER, "amount", R.string.function_coloreditor_arg_amount, true);
        addFunctionExample("#FF0000, invert", R.string.function_coloreditor_example_invert);
        addFunctionExample("#FF0000, comp",R.string.function_coloreditor_example_compl);
        addFunctionExample("#FF0000, contrast", R.string.function_coloreditor_example_contr);
        addFunctionExample("#FF0000, alpha, 50", R.string.function_coloreditor_example_alpha);
        addFunctionExample("#FF0000, sat, 0", R.string.function_coloreditor_example_sat);
        addFunctionExample("#FF0000, lum, 50", R.string.function_coloreditor_example_lum);
        addFunctionExample("#FF0000, lum, a50", R.string.function_coloreditor_example_alum);
        addFunctionExample("#FF0000, alpha, r50", R.string.function_coloreditor_example_ralpha);
        addFunctionExample("#FF0000, #FF0000, 50", R.string.function_coloreditor_example_gradient);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_ce;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ParserContext context) throws FunctionException {
        try {
            Object result;
            String colorInput = arguments.next().toString().trim();
            String filter = arguments.next().toString().trim();
            // An unparseable colour falls back to 0, which is fully transparent black.
            int color = UnitHelper.parseColorOrDefault(colorInput, 0);
            if ("invert".equalsIgnoreCase(filter)) {
                // Inversion keeps alpha and flips each RGB channel, so #FF0000 becomes #00FFFF.
                int out = Color.argb(
                        Color.alpha(color),
                        255 - Color.red(color),
                        255 - Color.green(color),
                        255 - Color.blue(color));
                result = UnitHelper.colorToHexArgb(out);
            } else if ("contrast".equalsIgnoreCase(filter)) {
                result = UnitHelper.colorToHexArgb(Colour.blackOrWhiteContrastingColor(color));
            } else if ("comp".equalsIgnoreCase(filter)) {
                result = UnitHelper.colorToHexArgb(Colour.complementaryColor(color));
            } else {
                // Without a third argument the amount is 100, so alpha, sat and lum default to
                // full, and a blend returns the first colour unchanged.
                String amountStr = "100";
                if (arguments.hasNext()) {
                    amountStr = arguments.next().toString().trim().toLowerCase();
                }
                // Optional prefix: 'a' adds to, 'r' removes from the current value
                char mode = 'e';
                // A non-digit first character is stripped and kept as the mode only when something
                // follows it. "a50" gives mode a and amount 50, while any prefix other than a or r
                // leaves the absolute-set behaviour in place.
                if (amountStr.length() > 1 && !Character.isDigit(amountStr.charAt(0))) {
                    mode = amountStr.charAt(0);
                    amountStr = amountStr.substring(1);
                }
                // The amount is clamped to 0–100 before any filter uses it.
                Integer amount = MathHelper.constrain(0, 100, MathHelper.parseInt(amountStr));
                if ("alpha".equalsIgnoreCase(filter)) {
                    int alpha;
                    if (mode == 'a') {
                        // Add and remove modes shift the 0–255 alpha by the raw amount without
                        // scaling, so alpha 255 with r50 gives 205.
                        alpha = MathHelper.constrain(0, 255, Color.alpha(color) + amount);
                    } else if (mode == 'r') {
                        alpha = MathHelper.constrain(0, 255, Color.alpha(color) - amount);
                    } else {
                        // Absolute mode treats the amount as a percentage of 255, so 50 gives
                        // about 127.5, truncated to 127.
                        alpha = (int) (2.55f * (float) amount);
                    }
                    result = UnitHelper.colorToHexArgb(Color.argb(
                            alpha,
                            Color.red(color),
                            Color.green(color),
                            Color.blue(color)));
                } else if ("sat".equalsIgnoreCase(filter)) {
                    Color.colorToHSV(color, hsvBuffer);
                    if (mode == 'a') {
                        // Saturation is edited on a 0–100 scale and mapped back to 0–1, so a50 on
                        // a colour with saturation 0.3 gives 0.8.
                        hsvBuffer[1] = MathHelper.constrain(0f, 100f, hsvBuffer[1] * 100f + amount) / 100f;
                    } else if (mode == 'r') {
                        hsvBuffer[1] = MathHelper.constrain(0f, 100f, hsvBuffer[1] * 100f - amount) / 100f;
                    } else {
                        hsvBuffer[1] = (float) amount / 100f;
                    }
                    result = UnitHelper.colorToHexArgb(Color.HSVToColor(Color.alpha(color), hsvBuffer));
                } else if ("lum".equalsIgnoreCase(filter)) {
                    Color.colorToHSV(color, hsvBuffer);
                    if (mode == 'a') {
                        hsvBuffer[2] = MathHelper.constrain(0f, 100f, hsvBuffer[2] * 100f + amount) / 100f;
                    } else if (mode == 'r') {
                        // Value is handled like saturation: #FF0000 with r50 moves value from 1.0
                        // to 0.5, darkening the red while keeping its alpha.
                        hsvBuffer[2] = MathHelper.constrain(0f, 100f, hsvBuffer[2] * 100f - amount) / 100f;
                    } else {
                        hsvBuffer[2] = (float) amount / 100f;
                    }
                    result = UnitHelper.colorToHexArgb(Color.HSVToColor(Color.alpha(color), hsvBuffer));
                } else {
                    // Any other filter is parsed as the colour to blend with; if it cannot be
                    // parsed, black is used.
                    int toMix = UnitHelper.parseColorOrDefault(filter, Color.BLACK);
                    result = UnitHelper.colorToHexArgb(mixColors(color, toMix, amount));
                }
            }
            return result;
        } catch (NumberFormatException e) {
            throw new FunctionException("Invalid type of arguments: " + e.getMessage());
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    /**
     * Blends channel by channel, weighting color1 by the amount percent and color2 by the rest,
     * and truncates each channel. Mixing #FF0000 as color1 with #0000FF at 25 gives red 63, blue
     * 191 and alpha 255.
     */
    private int mixColors(int color1, int color2, int amount) {
        final float inverseAmount = (float) amount / 100f;
        final float amount2 = (100 - amount) / 100f;

        int alpha = (int) (Color.alpha(color1) * inverseAmount + Color.alpha(color2) * amount2);
        int r = (int) (Color.red(color1) * inverseAmount + Color.red(color2) * amount2);
        int g = (int) (Color.green(color1) * inverseAmount + Color.green(color2) * amount2);
        int b = (int) (Color.blue(color1) * inverseAmount + Color.blue(color2) * amount2);

        return Color.argb(alpha, r, g, b);
    }

}

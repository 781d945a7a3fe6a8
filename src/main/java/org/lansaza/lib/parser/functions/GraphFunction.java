/*
 * Implements the "bp" template function, which extracts a colour from an image with the AndroidX
 * Palette library and returns it as a hex ARGB string. evaluate reads a mode, an image key and an
 * optional default. It then requests a palette of that image, bounded to 1024 by 1024, through
 * ContentRequestManager and maps the mode to one palette or swatch colour in getPaletteColor. When
 * the key is empty, no palette is produced, the mode is unknown, a swatch is absent or the colour
 * is 0, the default, or an empty string, is returned instead. Load errors go to the context
 * through the request's CacheHolder.
 */
package org.lansaza.lib.parser.functions;

import androidx.palette.graphics.Palette;
import android.text.TextUtils;


import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.engine.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.request.CacheHolder;
import org.lansaza.lib.content.request.ContentRequestManager;
import org.lansaza.lib.content.request.LoadStrategy;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Bitmap palette function
 */
@SuppressWarnings("unused")
public class GraphFunction extends DocumentedFunction {

    public GraphFunction() {
        // Registers the name "bp" with the numbers 2 and 3, matching the two required arguments,
        // mode and bitmap, plus the optional default.
        super("bp", R.string.function_bitmappalette, R.string.function_bitmappalette, 2, 3);
        addArgument(ArgType.OPTION, "mode",
                R.string.function_bitmappalette_arg_mode, false);
        addArgument(ArgType.OPTION, "bitmap",
                R.string.function_bitmappalette_arg_bitmap, false);
        addArgument(ArgType.OPTION, "default",
                R.string.function_bitmappalette_arg_default, true);

        // Every example passes mi(cover) as the bitmap argument; the first word is the mode that
        // getPaletteColor switches on.
        addFunctionExample("muted, mi(cover)", R.string.function_bitmappalette_example_muted);
        addFunctionExample("vibrant, mi(cover)", R.string.function_bitmappalette_example_vibrant);
        addFunctionExample("dominant, mi(cover)", R.string.function_bitmappalette_example_dominant);

        addFunctionExample("mutedbc, mi(cover)", R.string.function_bitmappalette_example_mutedbc);
        addFunctionExample("vibrantbc, mi(cover)", R.string.function_bitmappalette_example_vibrantbc);

        addFunctionExample("mutedtc, mi(cover)", R.string.function_bitmappalette_example_mutedtc);
        addFunctionExample("vibranttc, mi(cover)", R.string.function_bitmappalette_example_vibranttc);

        addFunctionExample("dmuted, mi(cover)", R.string.function_bitmappalette_example_dmuted);
        addFunctionExample("dvibrant, mi(cover)", R.string.function_bitmappalette_example_dvibrant);

        addFunctionExample("dmutedbc, mi(cover)", R.string.function_bitmappalette_example_dmutedbc);
        addFunctionExample("dvibrantbc, mi(cover)", R.string.function_bitmappalette_example_dvibrantbc);

        addFunctionExample("dmutedtc, mi(cover)", R.string.function_bitmappalette_example_dmutedtc);
        addFunctionExample("dvibranttc, mi(cover)", R.string.function_bitmappalette_example_dvibranttc);

        addFunctionExample("lmuted, mi(cover)", R.string.function_bitmappalette_example_lmuted);
        addFunctionExample("lvibrant, mi(cover)", R.string.function_bitmappalette_example_lvibrant);

        addFunctionExample("lmutedbc, mi(cover)", R.string.function_bitmappalette_example_lmutedbc);
        addFunctionExample("lvibrantbc, mi(cover)", R.string.function_bitmappalette_example_lvibrantbc);

        addFunctionExample("lmutedtc, mi(cover)", R.string.function_bitmappalette_example_lmutedtc);
        addFunctionExample("lvibranttc, mi(cover)", R.string.function_bitmappalette_example_lvibranttc);

        addFunctionExample("dominanttc, mi(cover)", R.string.function_bitmappalette_example_dominanttc);
        addFunctionExample("dominantbtc, mi(cover)", R.string.function_bitmappalette_example_dominantbtc);

    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_bp;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ParserContext context) throws FunctionException {
        try {
            // The same flag value is later passed to the palette request through setParams.
            if (context.isCollectingFlags()) {
                context.addUpdateFlags(UpdateFlags.FLAG_UPDATE_CONTENT_PALETTE);
            }

            // Mode and default go through nextUnquotedString, while the bitmap is only converted
            // with toString and trimmed; a missing mode or bitmap throws NoSuchElementException,
            // reported as an argument-count error.
            String mode = nextUnquotedString(arguments);
            String bitmap = arguments.next().toString().trim();
            String defValue;
            if (arguments.hasNext()) {
                defValue = nextUnquotedString(arguments);
            } else {
                // Without a third argument, the fallback result is the empty string.
                defValue = "";
            }

            // An empty bitmap key skips the request entirely and returns the default.
            if (!StringUtils.isEmpty(bitmap)) {
                // The bitmap string serves as both the request key and the source key. The 1024
                // bound with setNeverUpScale limits the size of the image the palette is built
                // from. When the no-fetch option is set, the strategy becomes ALWAYS_QUEUE;
                // otherwise null is passed.
                Palette palette = ContentRequestManager.paletteRequest(bitmap)
                        .setSourceKey(bitmap)
                        .setKContext(context.getKContext())
                        .setParams(UpdateFlags.FLAG_UPDATE_CONTENT_PALETTE)
                        .setDefaultDownScaling(1)
                        .setWidth(1024)
                        .setHeight(1024)
                        .setNeverUpScale(true)
                        .setCacheHolder(new CacheHolder() {
                            // Load exceptions are added to the context's errors instead of being
                            // thrown from here.
                            @Override
                            public void onException(Exception e) {
                                context.addError(e);
                            }
                        })
                        .setStrategy(context.getOption(ParserContext.OPTION_CONTENT_NO_FETCH) != null ? LoadStrategy.ALWAYS_QUEUE : null)
                        .build(context.getContext())
                        .getOutput(context.getContext());

                // A null palette leaves the default unchanged.
                if (palette != null) {
                    try {
                        // Any exception from getPaletteColor, such as the NullPointerException
                        // from an absent swatch, is swallowed by the empty catch, and the default
                        // is kept.
                        int val = getPaletteColor(palette, mode);
                        // Zero means no colour, so a computed value of 0, fully transparent black,
                        // also yields the default.
                        if (val != 0) {
                            defValue = UnitHelper.colorToHexArgb(val);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            return defValue;
        } catch (NumberFormatException e) {
            // These catches map the remaining failures to FunctionException; a
            // NullPointerException outside getPaletteColor, such as a null bitmap argument
            // reaching toString, is reported as a bitmap that was not found or loaded.
            throw new FunctionException("Invalid type of arguments: " + e.getMessage());
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        } catch (NullPointerException e) {
            throw new FunctionException("Bitmap not found or not loaded");
        }
    }

    // Provides way to obtain the value from the palette, allowing derived color choices
    private static int getPaletteColor(Palette palette, String mode) throws NullPointerException {
        // Modes match case-sensitively, unlike the option names in the other functions, and an
        // empty or unknown mode returns 0, which evaluate treats as no colour. muted and vibrant
        // fall back to the dominant colour, which itself defaults to 0. Every other mode
        // dereferences its swatch directly and throws NullPointerException when the palette lacks
        // that swatch. The bc and tc suffixes pick the swatch's body or title text colour, while
        // plain d and l modes return its RGB value.
        int val = 0;
        if (!TextUtils.isEmpty(mode)) {
            switch (mode) {
                case "muted" :
                    val = palette.getMutedColor(palette.getDominantColor(0));
                    break;
                case "vibrant" :
                    val = palette.getVibrantColor(palette.getDominantColor(0));
                    break;
                case "dominant" :
                    val = palette.getDominantColor(0);
                    break;
                case "mutedbc" :
                    val = palette.getMutedSwatch().getBodyTextColor();
                    break;
                case "vibrantbc" :
                    val = palette.getVibrantSwatch().getBodyTextColor();
                    break;
                case "mutedtc" :
                    val = palette.getMutedSwatch().getTitleTextColor();
                    break;
                case "vibranttc" :
                    val = palette.getVibrantSwatch().getTitleTextColor();
                    break;
                case "dmuted" :
                    val = palette.getDarkMutedSwatch().getRgb();
                    break;
                case "dvibrant" :
                    val = palette.getDarkVibrantSwatch().getRgb();
                    break;
                case "dmutedbc" :
                    val = palette.getDarkMutedSwatch().getBodyTextColor();
                    break;
                case "dvibrantbc" :
                    val = palette.getDarkVibrantSwatch().getBodyTextColor();
                    break;
                case "dmutedtc" :
                    val = palette.getDarkMutedSwatch().getTitleTextColor();
                    break;
                case "dvibranttc" :
                    val = palette.getDarkVibrantSwatch().getTitleTextColor();
                    break;
                case "lmuted" :
                    val = palette.getLightMutedSwatch().getRgb();
                    break;
                case "lvibrant" :
                    val = palette.getLightVibrantSwatch().getRgb();
                    break;
                case "lmutedbc" :
                    val = palette.getLightMutedSwatch().getBodyTextColor();
                    break;
                case "lvibrantbc" :
                    val = palette.getLightVibrantSwatch().getBodyTextColor();
                    break;
                case "lmutedtc" :
                    val = palette.getLightMutedSwatch().getTitleTextColor();
                    break;
                case "lvibranttc" :
                    val = palette.getLightVibrantSwatch().getTitleTextColor();
                    break;
                case "dominantbtc" :
                    val = palette.getDominantSwatch().getBodyTextColor();
                    break;
                case "dominanttc" :
                    val = palette.getDominantSwatch().getTitleTextColor();
                    break;
            }
        }
        return val;
    }

}

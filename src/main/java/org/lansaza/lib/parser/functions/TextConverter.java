package org.lansaza.lib.parser.functions;

import android.text.Html;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.engine.R;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.ContentBroker;
import org.lansaza.lib.parser.ExpressionContext;
import org.lansaza.lib.text.NumberHelper;
import org.lansaza.lib.text.RomanNumber;
import org.lansaza.lib.utils.StringHelper;

/**
 * Implements tc(): the first argument picks the conversion, and the second is the text.
 */
public class TextConverter extends DocumentedFunction {

    public TextConverter() {
        super("tc", R.string.function_text, 2,4);
        addArgument(ArgType.OPTION, "mode", R.string.function_text_arg_mode, false);
        addArgument(ArgType.TEXT, "text", R.string.function_text_arg_text, false);

        addShortExample("low, \"sOme tExT\"", R.string.function_text_example_low);
        addShortExample("up, \"sOme tExT\"", R.string.function_text_example_up);
        addShortExample("cap, \"sOme tExT\"", R.string.function_text_example_cap);
        addShortExample("cut, \"sOme tExT\", 4", R.string.function_text_example_cut1);
        addShortExample("ell, \"sOme tExT\", 4", R.string.function_text_example_ell);
        addShortExample("cut, \"sOme tExT\", 2, 5", R.string.function_text_example_cut2);
        addShortExample("cut, \"sOme tExT\", -2", R.string.function_text_example_cut3);
        addShortExample("utf, \"201\"", R.string.function_text_example_utf);
        addShortExample("len, \"sOme tExT\"", R.string.function_text_example_len);
        addShortExample("n2w, 42", R.string.function_text_example_n2w);
        addShortExample("ord, 1", R.string.function_text_example_ord);
        addShortExample("roman, \"Year 476?\"", R.string.function_text_example_roman);
        addShortExample("lpad, 5, 10, 0", R.string.function_text_example_lpad);
        addShortExample("rpad, 5, 10, 0", R.string.function_text_example_rpad);
        addFullExample("$tc(split, \"SuperXOneXZed\", \"X\", 1)$" ,R.string.function_text_example_split);
        addFullExample("$tc(reg, \"Foobar one\", \"o+\", X)$" ,R.string.function_text_example_reg);
        addShortExample("html, \"<b>Four</b> is %gt; than 3\"", R.string.function_text_example_html);
        addShortExample("nfmt, \"Total is 30000.12\"", R.string.function_text_example_nfmt);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_translate;
    }

    @Override
    public Object evaluate(Iterator<Object> iterator, ExpressionContext context) throws FunctionException {
        try {
            // The text is taken through toString(), so numeric arguments work too.
            String mode = parseACIIArgument(iterator);
            String text = iterator.next().toString();
            if ("reg".equalsIgnoreCase(mode)) {
                String regex = iterator.next().toString();
                String replace = iterator.next().toString();
                return ((ContentBroker)context.getKContext().getBroker(BrokerType.CONTENT))
                        .replaceAll(text, regex, replace);

            } else if ("split".equalsIgnoreCase(mode)) {
                // splitByWholeSeparator treats adjacent separators as one. For example,
                // "SuperXOneXZed" split on "X" at index 1 gives "One".
                String sep = iterator.next().toString();
                int index = iterator.hasNext() ? parseIntArgument(iterator) : 0;
                String[] split = StringUtils.splitByWholeSeparator(text, sep);
                // An index past the end gives "". A negative index throws, and the generic catch
                // reports it.
                return split != null && split.length > index ? split[index] : "";

            } else if ("low".equalsIgnoreCase(mode)) {
                return text.toLowerCase();

            } else if ("up".equalsIgnoreCase(mode)) {
                return text.toUpperCase();

            } else if ("cap".equalsIgnoreCase(mode)) {
                return StringHelper.capitalizeWords(text);

            } else if ("html".equalsIgnoreCase(mode)) {
                return Html.fromHtml(text).toString();

            } else if ("cut".equalsIgnoreCase(mode)
                    || "ell".equalsIgnoreCase(mode)) {
                String result;
                // StringUtils.substring counts negative positions from the end and clamps
                // out-of-range ones instead of throwing.
                int begin = parseIntArgument(iterator);
                if (iterator.hasNext()) {
                    int len = parseIntArgument(iterator);
                    // With a length, "sOme tExT", 2, 5 gives "me tE".
                    result = StringUtils.substring(text, begin, begin+len);
                } else {
                    if (begin < 0) {
                        // A negative begin with no length keeps the tail: -2 gives "xT".
                        result = StringUtils.substring(text, begin);
                    } else {
                        // A positive begin with no length keeps the head: 4 gives "sOme".
                        result = StringUtils.substring(text, 0, begin);
                    }
                }
                // "..." is added only when something was cut off and the result is not empty.
                if ("ell".equalsIgnoreCase(mode)
                        && text.length() > result.length() && result.length() > 0) {
                    result += "...";
                }
                return result;

            } else if ("utf".equalsIgnoreCase(mode)) {
                // The text is read as a hex code point, so "201" means 0x201. Invalid hex throws,
                // and the generic catch reports it.
                return "" + Character.toChars(Integer.decode("0x"+text))[0];

            } else if ("ord".equalsIgnoreCase(mode)) {
                // A non-integer text makes parseInt throw, which becomes a FunctionException
                // below.
                return NumberHelper.ordinalSuffix(
                        KConfig.getInstance(context.getAppContext()).getLanguage(),
                        Integer.parseInt(text));

            } else if ("n2w".equalsIgnoreCase(mode)) {
                return NumberHelper.numberToText(
                        KConfig.getInstance(context.getAppContext()).getLanguage(),
                        text);

            } else if ("roman".equalsIgnoreCase(mode)) {
                return RomanNumber.toRoman(text);

            } else if ("len".equalsIgnoreCase(mode)) {
                return text.length();

            } else if ("lpad".equalsIgnoreCase(mode)
                    || "rpad".equalsIgnoreCase(mode)) {
                int len = parseIntArgument(iterator);
                String pad = iterator.next().toString();
                // An empty pad string returns the text unchanged. For example, lpad of "5" to 10
                // with "0" gives "0000000005".
                if (pad.length() > 0) {
                    if ("lpad".equalsIgnoreCase(mode)) {
                        return StringUtils.leftPad(text, len, pad);
                    } else {
                        return StringUtils.rightPad(text, len, pad);
                    }
                }
                return text;

            } else if ("nfmt".equalsIgnoreCase(mode)) {
                return NumberHelper.numberToLocaleFormat(
                        KConfig.getInstance(context.getAppContext()).getLocale(), text);
            }
            throw new FunctionException("Invalid conversion mode: " + mode);

        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        } catch (Exception e) {
            // Every other failure is rethrown as a FunctionException carrying the original
            // message.
            throw  new FunctionException(e.getMessage());
        }
    }

}

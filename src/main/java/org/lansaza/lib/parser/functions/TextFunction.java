package org.lansaza.lib.parser.functions;

import android.text.Html;


import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.engine.R;
import org.lansaza.config.LocaleSettings;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.ContentBroker;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.text.NumberHelper;
import org.lansaza.lib.text.RomanNumber;
import org.lansaza.lib.utils.StringHelper;

/**
 * Implements tc(): the first argument picks the conversion, and the second is the text.
 */
public class TextFunction extends DocumentedFunction {

    public TextFunction() {
        super("tc", R.string.function_text, R.string.function_text, 2,4);
        addArgument(ArgType.OPTION, "mode", R.string.function_text_arg_mode, false);
        addArgument(ArgType.TEXT, "text", R.string.function_text_arg_text, false);

        addFunctionExample("low, \"sOme tExT\"", R.string.function_text_example_low);
        addFunctionExample("up, \"sOme tExT\"", R.string.function_text_example_up);
        addFunctionExample("cap, \"sOme tExT\"", R.string.function_text_example_cap);
        addFunctionExample("cut, \"sOme tExT\", 4", R.string.function_text_example_cut1);
        addFunctionExample("ell, \"sOme tExT\", 4", R.string.function_text_example_ell);
        addFunctionExample("cut, \"sOme tExT\", 2, 5", R.string.function_text_example_cut2);
        addFunctionExample("cut, \"sOme tExT\", -2", R.string.function_text_example_cut3);
        addFunctionExample("utf, \"201\"", R.string.function_text_example_utf);
        addFunctionExample("len, \"sOme tExT\"", R.string.function_text_example_len);
        addFunctionExample("n2w, 42", R.string.function_text_example_n2w);
        addFunctionExample("ord, 1", R.string.function_text_example_ord);
        addFunctionExample("roman, \"Year 476?\"", R.string.function_text_example_roman);
        addFunctionExample("lpad, 5, 10, 0", R.string.function_text_example_lpad);
        addFunctionExample("rpad, 5, 10, 0", R.string.function_text_example_rpad);
        addExample("$tc(split, \"SuperXOneXZed\", \"X\", 1)$" ,R.string.function_text_example_split);
        addExample("$tc(reg, \"Foobar one\", \"o+\", X)$" ,R.string.function_text_example_reg);
        addFunctionExample("html, \"<b>Four</b> is %gt; than 3\"", R.string.function_text_example_html);
        addFunctionExample("nfmt, \"Total is 30000.12\"", R.string.function_text_example_nfmt);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_tc;
    }

    @Override
    public Object evaluate(Iterator<Object> iterator, ParserContext context) throws FunctionException {
        try {
            // The text is taken through toString(), so numeric arguments work too.
            String mode = nextUnquotedString(iterator);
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
                int index = iterator.hasNext() ? nextInt(iterator) : 0;
                String[] split = StringUtils.splitByWholeSeparator(text, sep);
                // An index past the end gives "". A negative index throws, and the generic catch
                // reports it.
                return split != null && split.length > index ? split[index] : "";

            } else if ("low".equalsIgnoreCase(mode)) {
                return text.toLowerCase();

            } else if ("up".equalsIgnoreCase(mode)) {
                return text.toUpperCase();

            } else if ("cap".equalsIgnoreCase(mode)) {
                return StringHelper.toTitleCase(text);

            } else if ("html".equalsIgnoreCase(mode)) {
                return Html.fromHtml(text).toString();

            } else if ("cut".equalsIgnoreCase(mode)
                    || "ell".equalsIgnoreCase(mode)) {
                String result;
                // StringUtils.substring counts negative positions from the end and clamps
                // out-of-range ones instead of throwing.
                int begin = nextInt(iterator);
                if (iterator.hasNext()) {
                    int len = nextInt(iterator);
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
                return new String(Character.toChars(Integer.decode("0x"+text)));

            } else if ("ord".equalsIgnoreCase(mode)) {
                // A non-integer text makes parseInt throw, which becomes a FunctionException
                // below.
                return NumberHelper.ordinalSuffix(
                        LocaleSettings.Companion.getInstance(context.getContext()).getLanguage(),
                        Integer.parseInt(text));

            } else if ("n2w".equalsIgnoreCase(mode)) {
                return NumberHelper.numberToText(
                        LocaleSettings.Companion.getInstance(context.getContext()).getLanguage(),
                        text);

            } else if ("roman".equalsIgnoreCase(mode)) {
                return RomanNumber.toRoman(text);

            } else if ("len".equalsIgnoreCase(mode)) {
                return text.length();

            } else if ("lpad".equalsIgnoreCase(mode)
                    || "rpad".equalsIgnoreCase(mode)) {
                int len = nextInt(iterator);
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
                        LocaleSettings.Companion.getInstance(context.getContext()).getLocale(), text);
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

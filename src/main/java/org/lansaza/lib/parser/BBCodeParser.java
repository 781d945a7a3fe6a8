/*
 * Converts a small BBCode dialect into either filtered plain text or an Android
 * SpannableStringBuilder. A static table maps each lowercase tag name to a BBCodeTag. Its
 * applySpan styles a whole builder, and its format, target, icon and title describe the tag to
 * callers. filterText and toSpannable share the same recursive walk: find the first opening tag
 * with TAG_PATTERN, handle the text before it, locate the close tag, process the inner text
 * recursively, then recurse on what follows the close tag. Tag parameters that are not usable
 * literals are looked up as global variable names through the KContext's GlobalsContext.
 */
package org.lansaza.lib.parser;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lansaza.lib.R;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.UnitHelper;

/**
 * A class to parse BBCode text and convert it into other formats, as filtered text or spannable.
 *
 */
public class BBCodeParser {
    /**
     * Matches an opening tag only: group 1 is the name (no '/', ']' or '='), and group 3 is the
     * optional value after '='. For "[s=1.2]" group 1 is "s" and group 3 is "1.2". "[/s]" never
     * matches, because the name cannot contain '/'.
     */
    private final static Pattern TAG_PATTERN = Pattern.compile("\\[([^/\\]=]+)(=([^\\]]+))?\\]");
    /**
     * Keyed by lowercase tag name. Both parsers lowercase the matched name before the lookup, so a
     * key with upper-case letters would never be found. Filled once in the static block below.
     */
    private final static HashMap<String, BBCodeTag> TAGS = new HashMap<>();

    static {

        // Each applySpan receives a builder holding only the tag's inner content, so spanning from
        // 0 to sb.length() styles exactly the enclosed text.
        TAGS.put("b", new BBCodeTag() {
            @Override
            void applySpan(KContext ctx, SpannableStringBuilder sb, String param) {
                sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            @Override
            public String target() {
                // Builds the sample tag from format, giving "[b]text[/b]".
                return format(null, "text");
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_bold;
            }

            @Override
            public int getTitle() {
                return R.string.bbcode_bold;
            }

            @Override
            public boolean useTarget() {
                // True marks target() as the sample to use; tags without this override fall back
                // to false from BBCodeTag.
                return true;
            }

            @Override
            public String format(String param, String text) {
                // param is ignored because this tag takes no value.
                return String.format("[b]%s[/b]", text);
            }
        });

        // Same shape as the bold tag, with an italic StyleSpan.
        TAGS.put("i", new BBCodeTag() {
            @Override
            void applySpan(KContext ctx, SpannableStringBuilder sb, String param) {
                sb.setSpan(new StyleSpan(Typeface.ITALIC), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            @Override
            public String target() {
                return format(null, "text");
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_italic;
            }

            @Override
            public int getTitle() {
                return R.string.bbcode_italic;
            }

            @Override
            public boolean useTarget() {
                return true;
            }


            @Override
            public String format(String param, String text) {
                return String.format("[i]%s[/i]", text);
            }
        });

        // Underline tag; like bold and italic, it ignores its parameter.
        TAGS.put("u", new BBCodeTag() {
            @Override
            void applySpan(KContext ctx, SpannableStringBuilder sb, String param) {
                sb.setSpan(new UnderlineSpan(), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            @Override
            public String target() {
                return format(null, "text");
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_underline;
            }

            @Override
            public int getTitle() {
                return R.string.bbcode_underline;
            }

            @Override
            public String format(String param, String text) {
                return String.format("[u]%s[/u]", text);
            }

            @Override
            public boolean useTarget() {
                return true;
            }
        });

        // Foreground color tag. The parameter is tried first as a color literal and only then as
        // the name of a global variable.
        TAGS.put("c", new BBCodeTag() {
            @Override
            void applySpan(KContext ctx, SpannableStringBuilder sb, String param) {
                try {
                    // A parse failure here is the expected case for global names, and it routes to
                    // the catch block below.
                    int color = UnitHelper.parseColor(param);
                    sb.setSpan(new ForegroundColorSpan(color), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException e) {
                    // Fallback: resolve the parameter as a global and parse its value as a color.
                    // A missing global, a null value or an unparseable value leaves the text
                    // uncolored without error.
                    GlobalsContext globals = ctx.getGlobalsContext();
                    if (!TextUtils.isEmpty(param) && globals != null) {
                        GlobalVar global = globals.getGlobal(param);
                        if (global != null) {
                            Object value = global.getValue(ctx);
                            if (value != null){
                                try {
                                    int color = UnitHelper.parseColor(value.toString());
                                    sb.setSpan(new ForegroundColorSpan(color), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (IllegalArgumentException ignored) {
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public GlobalType getGlobalType() {
                // Tells callers that the value of this tag is a color global.
                return GlobalType.COLOR;
            }

            @Override
            public String target() {
                return format("#FF0000", "text");
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_paint;
            }

            @Override
            public int getTitle() {
                return R.string.bbcode_color;
            }

            @Override
            public String format(String param, String text) {
                return String.format("[c=%s]%s[/c]", param, text);
            }
        });

        // Background color tag. It resolves its parameter exactly like the foreground color tag
        // but sets a BackgroundColorSpan.
        TAGS.put("bg", new BBCodeTag() {
            @Override
            void applySpan(KContext ctx, SpannableStringBuilder sb, String param) {
                try {
                    int color = UnitHelper.parseColor(param);
                    sb.setSpan(new BackgroundColorSpan(color), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException e) {
                    GlobalsContext globals = ctx.getGlobalsContext();
                    if (!TextUtils.isEmpty(param) && globals != null) {
                        GlobalVar global = globals.getGlobal(param);
                        if (global != null) {
                            Object value = global.getValue(ctx);
                            if (value != null){
                                try {
                                    int color = UnitHelper.parseColor(value.toString());
                                    sb.setSpan(new BackgroundColorSpan(color), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (IllegalArgumentException ignored) {
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public GlobalType getGlobalType() {
                return GlobalType.COLOR;
            }

            @Override
            public String target() {
                return format("#FFFF00", "text");
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_color_fill;
            }

            @Override
            public int getTitle() {
                return R.string.bbcode_bg;
            }

            @Override
            public String format(String param, String text) {
                return String.format("[bg=%s]%s[/bg]", param, text);
            }
        });

        // Font tag. A KFile string parameter is loaded directly through the context's
        // ResourceLoader, and a global of type FONT holding a KFile string is also honored.
        TAGS.put("f", new BBCodeTag() {
            @Override
            void applySpan(KContext ctx, SpannableStringBuilder sb, String param) {
                KFile file;
                Typeface typeface = null;
                ResourceLoader loader = ctx.getPrefs();
                if (KFile.isKfileString(param)) {
                    // The typeface is whatever loadTypeface returns for the built KFile. It is
                    // wrapped in CustomTypefaceSpan so that both measuring and drawing use it.
                    file = new KFile.Builder(param).build();
                    typeface = loader.loadTypeface(file);
                    sb.setSpan(new CustomTypefaceSpan(typeface), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // This lookup is not an else branch: it runs even after a literal match, so a
                // parameter that is both a KFile string and a FONT global gets two typeface spans.
                GlobalsContext globals = ctx.getGlobalsContext();
                if (!TextUtils.isEmpty(param) && globals != null) {
                    GlobalVar global = globals.getGlobal(param);
                    // Globals of any other type are ignored here, unlike the color, size, scale
                    // and blur tags, which accept any global whose value parses.
                    if (global != null && global.getType() == GlobalType.FONT) {
                        String value;
                        Object obj = global.getValue(ctx);
                        if (obj != null) {
                            value = obj.toString();
                        } else {
                            // A null global value becomes an empty string before the KFile check.
                            value = "";
                        }
                        if (KFile.isKfileString(value)) {
                            file = new KFile.Builder(value).build();
                            typeface = loader.loadTypeface(file);
                            sb.setSpan(new CustomTypefaceSpan(typeface), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            @Override
            public GlobalType getGlobalType() {
                return GlobalType.FONT;
            }

            @Override
            public String target() {
                return format("myfont", "text");
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_font;
            }

            @Override
            public int getTitle() {
                return R.string.bbcode_font;
            }

            @Override
            public String format(String param, String text) {
                return String.format("[f=%s]%s[/f]", param, text);
            }
        });

        // Relative size tag: it multiplies the text size by the factor, so "[s=1.2]" draws the
        // text 20% larger.
        TAGS.put("s", new BBCodeTag() {
            @Override
            void applySpan(KContext ctx, SpannableStringBuilder sb, String param) {
                float factor = MathUtils.parseFloat(param, 0f);
                // Only a positive factor is used. Zero or negative values, including the 0
                // fallback passed to parseFloat, move on to the global lookup.
                if (factor > 0f) {
                    sb.setSpan(new RelativeSizeSpan(factor), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return;
                }
                // Fallback: the parameter names a global whose value is parsed the same way. A
                // non-positive result leaves the text unchanged.
                GlobalsContext globals = ctx.getGlobalsContext();
                if (!TextUtils.isEmpty(param) && globals != null) {
                    GlobalVar global = globals.getGlobal(param);
                    if (global != null) {
                        Object value = global.getValue(ctx);
                        if (value != null){
                            factor = MathUtils.parseFloat(value.toString(), 0);
                            if (factor > 0f) {
                                sb.setSpan(new RelativeSizeSpan(factor), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }

            @Override
            public String target() {
                return format("1.2", "text");
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_size;
            }

            @Override
            public int getTitle() {
                return R.string.bbcode_size;
            }

            @Override
            public boolean useTarget() {
                return true;
            }

            @Override
            public String format(String param, String text) {
                return String.format("[s=%s]%s[/s]", param, text);
            }
        });

        // Horizontal scale tag: ScaleXSpan stretches or squeezes glyph width, so "[x=0.5]" makes
        // text half as wide. The parameter is resolved the same way as for the size tag.
        TAGS.put("x", new BBCodeTag() {
            @Override
            void applySpan(KContext ctx, SpannableStringBuilder sb, String param) {
                float factor = MathUtils.parseFloat(param, 0f);
                if (factor > 0f) {
                    sb.setSpan(new ScaleXSpan(factor), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return;
                }
                GlobalsContext globals = ctx.getGlobalsContext();
                if (!TextUtils.isEmpty(param) && globals != null) {
                    GlobalVar global = globals.getGlobal(param);
                    if (global != null) {
                        Object value = global.getValue(ctx);
                        if (value != null){
                            factor = MathUtils.parseFloat(value.toString(), 0);
                            if (factor > 0f) {
                                sb.setSpan(new ScaleXSpan(factor), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }

            @Override
            public String target() {
                // useTarget is not overridden, so this tag reports false.
                return format("0.5", "text");
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_horizontal_align_center;
            }

            @Override
            public int getTitle() {
                return R.string.bbcode_xscale;
            }

            @Override
            public String format(String param, String text) {
                return String.format("[x=%s]%s[/x]", param, text);
            }
        });

        // Blur tag. Unlike size and scale, any nonzero literal is accepted, because the sign
        // selects the blur style.
        TAGS.put("bl", new BBCodeTag() {
            @Override
            void applySpan(KContext ctx, SpannableStringBuilder sb, String param) {
                float size = MathUtils.parseFloat(param, 0f);
                if (size != 0) {
                    applyBlur(sb, size);
                    return;
                }
                GlobalsContext globals = ctx.getGlobalsContext();
                if (!TextUtils.isEmpty(param) && globals != null) {
                    GlobalVar global = globals.getGlobal(param);
                    if (global != null) {
                        Object value = global.getValue(ctx);
                        if (value != null){
                            size = MathUtils.parseFloat(value.toString(), 0);
                            // applyBlur ignores a zero result, so a global whose value does not
                            // give a nonzero number leaves the text sharp.
                            applyBlur(sb, size);
                        }
                    }
                }
            }

            // A positive radius gives a NORMAL blur and a negative one a SOLID blur of the same
            // magnitude. For example, "[bl=5]" uses NORMAL with radius 5, and "[bl=-3]" uses SOLID
            // with radius 3.
            private void applyBlur(SpannableStringBuilder sb, float radius) {
                if (radius != 0) {
                    BlurMaskFilter.Blur blurType = radius > 0 ? BlurMaskFilter.Blur.NORMAL : BlurMaskFilter.Blur.SOLID;
                    BlurMaskFilter filter = new BlurMaskFilter(Math.abs(radius), blurType);
                    sb.setSpan(new MaskFilterSpan(filter), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            @Override
            public String target() {
                return format("5", "text");
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_blur;
            }

            @Override
            public int getTitle() {
                return R.string.bbcode_blur;
            }

            @Override
            public boolean useTarget() {
                // Explicitly false, matching the BBCodeTag default.
                return false;
            }

            @Override
            public String format(String param, String text) {
                return String.format("[bl=%s]%s[/bl]", param, text);
            }
        });
    }

    /**
     * Applies the text filters, keeping supported BBCode tags untouched.
     */
    public static String filterText(@Nullable String text, EnumSet<TextFilter> filters, Locale locale) {
        StringBuilder sb = new StringBuilder();
        // A null input yields an empty string rather than an exception.
        if (text == null) {
            return sb.toString();
        }
        // Only the first opening tag is handled in this call. Everything after it is processed by
        // recursive calls, one level per tag or tag-shaped fragment.
        Matcher matcher = TAG_PATTERN.matcher(text);
        if (matcher.find()) {
            String tag = "";
            if (matcher.group(1) != null) {
                tag = matcher.group(1).trim();
            }
            // Text before the tag goes through the filters. The markup of a supported tag never
            // does.
            sb.append(TextFilter.apply(filters, text.substring(0, matcher.start()), locale));
            String tagClose = "[/" + tag + "]";
            // The close tag is searched from the start of the text using the name as written. So
            // "[B]x[/B]" pairs up, but "[B]x[/b]" does not and is treated as unsupported.
            int closeStart = text.indexOf(tagClose);
            String tagFmt = tag.toLowerCase();
            if (closeStart < 0 || !TAGS.containsKey(tagFmt)) {
                // No closing tag or tag not supported
                int groupEnd = matcher.end() > text.length() ? text.length() : matcher.end();
                // An unpaired or unknown tag is kept as ordinary text, filters included, and
                // scanning resumes right after it.
                sb.append(TextFilter.apply(filters, text.substring(matcher.start(), groupEnd), locale));
                sb.append(filterText(text.substring(groupEnd), filters, locale));
            } else {
                // Supported tag with a closing tag
                int start = matcher.end() > closeStart ? closeStart : matcher.end();
                // If the close tag appears before the end of the opening tag, start was clamped to
                // closeStart, and this yields an empty inner text.
                String fmtText = text.substring(start > text.length() ? text.length() - 1 : start, closeStart);
                // Inner text is filtered recursively so nested supported tags survive intact.
                String newText = filterText(fmtText, filters, locale);
                // A tag whose filtered content is empty is dropped entirely, opening and closing
                // markup included.
                if (!StringUtils.isEmpty(newText)) {
                    sb.append("[");
                    sb.append(tagFmt);
                    if (matcher.group(3) != null) {
                        sb.append("=");
                        // The value is emitted lowercased and trimmed, so "[c=#FF0000]" comes out
                        // as "[c=#ff0000]".
                        sb.append(matcher.group(3).toLowerCase().trim());
                    }
                    sb.append("]");
                    sb.append(newText)
                            .append(tagClose);
                }
                // Skips past the close tag. For "ab[b]cd[/b]ef", closeStart is 7 and tagClose has
                // length 4, so newStart is 11 and "ef" is processed next.
                int newStart = tagClose.length() + closeStart;
                if (newStart < text.length()) {
                    sb.append(filterText(text.substring(newStart), filters, locale));
                }
            }
        } else {
            sb.append(TextFilter.apply(filters, text, locale));
        }
        return sb.toString();
    }

    /**
     * Return a list of supported tags
     */
    public static Collection<BBCodeTag> getTags() {
        // Returns the map's values view, so the order is that of the HashMap rather than insertion
        // order.
        return TAGS.values();
    }

    /**
     * Parses the text, converting BBCode into SpannableStringBuilder
     */
    public static SpannableStringBuilder toSpannable(KContext context, String text) {
        // Mirrors filterText, but builds spans instead of filtering. text must not be null,
        // because Pattern.matcher rejects null input.
        SpannableStringBuilder sb = new SpannableStringBuilder();

        Matcher matcher = TAG_PATTERN.matcher(text);
        if (matcher.find()) {
            String tag = "";
            String param = "";
            if (matcher.group(1) != null) {
                tag = matcher.group(1).trim();
            }
            sb.append(text.substring(0, matcher.start()));
            String tagClose = "[/" + tag + "]";
            // Same case-sensitive search for the first close tag as in filterText.
            int closeStart = text.indexOf(tagClose);
            String tagFmt = tag.toLowerCase();
            if (closeStart < 0 || !TAGS.containsKey(tagFmt)) {
                // No closing tag or tag not supported
                int groupEnd = matcher.end() > text.length() ? text.length() : matcher.end();
                // Unsupported or unclosed tags stay visible as literal text.
                sb.append(text.substring(matcher.start(), groupEnd));
                sb.append(toSpannable(context, text.substring(groupEnd)));
            } else {
                // Supported tag with a closing tag
                int start = matcher.end() > closeStart ? closeStart : matcher.end();
                // Inner content is converted first, so nested tags already carry their spans, and
                // the outer span is then laid over the same range. For "[b][i]x[/i][/b]", the
                // italic span is set on "x" first, then the bold span.
                SpannableStringBuilder fmtText = toSpannable(context, text.substring(start > text.length() ? text.length() - 1 : start, closeStart));
                // Empty content gets no span and is not appended.
                if (!StringUtils.isEmpty(fmtText)) {
                    if (matcher.group(3) != null) {
                        // The parameter reaches applySpan lowercased, so global names and font
                        // KFile strings are matched in lowercase. With no value, it stays the
                        // empty string.
                        param = matcher.group(3).toLowerCase().trim();
                    }
                    TAGS.get(tagFmt).applySpan(context, fmtText, param);
                    // Appending a Spanned to a SpannableStringBuilder carries its spans along,
                    // which is how styles from the recursion reach the result.
                    sb.append(fmtText);
                }
                int newStart = tagClose.length() + closeStart;
                if (newStart < text.length()) {
                    sb.append(toSpannable(context, text.substring(newStart)));
                }
            }
        } else {
            // No tag left, so the rest is appended unchanged.
            sb.append(text);
        }
        return sb;
    }

    /**
     * A basic BBCode tag. On entry one tag as [i] or with an argument [s=1.2]
     */
    public static abstract class BBCodeTag {

        /**
         * A private constructor limits subclasses to classes nested in BBCodeParser, which keeps
         * the set of tags to the entries in TAGS.
         */
        private BBCodeTag() {
        }

        /**
         * Apply the tag changes on the spannable, using the provide param
         */
        abstract void applySpan(KContext ctx, SpannableStringBuilder sb, String param);

        /**
         * The example target tag
         */
        public abstract String target();

        /**
         * Helper to format any value into this tag format
         */
        public abstract String format(String param, String text);

        /**
         * @return An icon that identify the tag
         */
        public abstract IIcon getIcon();

        /**
         * @return The title for this tag
         */
        public abstract int getTitle();

        /**
         * @return Whether to use target()
         */
        public boolean useTarget() {
            // Default for tags whose sample from target() is not meant to be used.
            return false;
        }

        /**
         * @return The global type for the tag's parameter, or null
         */
        public GlobalType getGlobalType() {
            // Default null means the parameter is not tied to any global type; the color and font
            // tags override it.
            return null;
        }
    }

    /**
     * A custom span that changes the fonts (in paint and drawing)
     */
    private static class CustomTypefaceSpan extends TypefaceSpan {
        /**
         * The typeface forced onto the paint; TypefaceSpan's family name plays no part in this
         * span.
         */
        private final Typeface typeface;

        public CustomTypefaceSpan(Typeface typeface) {
            // An empty family name is passed because both update methods below set the typeface
            // directly.
            super("");
            this.typeface = typeface;
        }

        private static void applyTypeface(Paint paint, Typeface tf) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();
            // Computes the style bits the old typeface had but the new one lacks. For an old
            // BOLD_ITALIC style and a plain new typeface, need is BOLD|ITALIC, so both styles are
            // simulated. A paint with no typeface counts as style 0.
            int need = oldStyle & ~tf.getStyle();
            if ((need & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((need & Typeface.ITALIC) != 0) {
                // Simulates italic by skewing the glyphs, since the typeface itself has no italic
                // style.
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(tf);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Applied for drawing here and for measuring below, so line layout and rendering use
            // the same metrics.
            applyTypeface(tp, typeface);
        }


        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }
    }
}

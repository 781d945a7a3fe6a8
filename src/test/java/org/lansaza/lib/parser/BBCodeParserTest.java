/*
 * Checks that BBCodeParser removes the bold tags from the text and puts a single bold StyleSpan
 * over the text they enclosed. It also checks that filterText applies the upper-case and
 * lower-case filters with the given locale.
 */
package org.lansaza.lib.parser;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.test.core.app.ApplicationProvider;

import java.util.EnumSet;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.options.TextFilter;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BBCodeParserTest {

    @Test
    public void boldTagGivesBoldSpan() {
        SpannableStringBuilder out = BBCodeParser.toSpannable(
                TestKContexts.create(ApplicationProvider.getApplicationContext()), "a [b]x[/b] c");
        assertEquals("a x c", out.toString());
        StyleSpan[] spans = out.getSpans(0, out.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        // In "a x c" the x sits at index 2, so the span covers [2, 3).
        assertEquals(2, out.getSpanStart(spans[0]));
        assertEquals(3, out.getSpanEnd(spans[0]));
    }

    @Test
    public void textFiltersChangeCase() {
        // Locale.US is passed explicitly, so the case mapping does not depend on the machine's
        // default locale.
        assertEquals("HELLO", BBCodeParser.filterText("Hello", EnumSet.of(TextFilter.UP), Locale.US));
        assertEquals("hello", BBCodeParser.filterText("Hello", EnumSet.of(TextFilter.LO), Locale.US));
    }
}

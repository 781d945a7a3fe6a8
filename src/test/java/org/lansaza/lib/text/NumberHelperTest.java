package org.lansaza.lib.text;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.junit.Test;

public class NumberHelperTest {

    /** J43: 42 in words in five languages, and roman numerals. */
    @Test
    public void numbersInWordsAndRomanNumerals() {
        assertEquals("forty-two", NumberHelper.numberToText("en", 42));
        assertEquals("quarante-deux", NumberHelper.numberToText("fr", 42));
        assertEquals("zweiundvierzig", NumberHelper.numberToText("de", 42));
        assertEquals("cuarenta y dos", NumberHelper.numberToText("es", 42));
        assertEquals("quarantadue", NumberHelper.numberToText("it", 42));
        assertEquals("MCMXCIV", RomanNumber.toRoman(1994));
        assertEquals("Vol XII", RomanNumber.toRoman("Vol 12"));
    }

    /** Digit runs inside text are replaced, ordinals and times follow the language. */
    @Test
    public void textOrdinalsAndTimes() {
        assertEquals("three hundred twelve km", NumberHelper.numberToText("en", "312 km"));
        assertEquals("soixante et onze", NumberHelper.numberToText("fr", 71));
        assertEquals("quatre-vingts", NumberHelper.numberToText("fr", 80));
        assertEquals("th", NumberHelper.ordinalSuffix("en", 12));
        assertEquals("nd", NumberHelper.ordinalSuffix("en", 22));
        assertEquals("quarter past three", NumberHelper.timeToText("en", new DateTime(2024, 1, 1, 15, 15)));
    }
}

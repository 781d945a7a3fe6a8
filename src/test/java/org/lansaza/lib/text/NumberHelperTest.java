package org.lansaza.lib.text;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.joda.time.DateTime;
import org.junit.Test;

public class NumberHelperTest {

    /** 42 in words in five languages, and roman numerals. */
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

    /** Digit runs beyond int range and a full stop after a word are read, not thrown on. */
    @Test
    public void longDigitRunsAndSentenceFullStops() {
        assertEquals("three billion bytes", NumberHelper.numberToText("en", "3000000000 bytes"));
        assertEquals("1,234.5 km.", NumberHelper.numberToLocaleFormat(Locale.US, "1234.5 km."));
        assertEquals("call 3000000000", RomanNumber.toRoman("call 3000000000"));
    }

    /** Italian one hundred is "cento"; Spanish ordinals take the ordinal indicator. */
    @Test
    public void italianHundredsAndSpanishOrdinals() {
        assertEquals("centocinquanta", NumberHelper.numberToText("it", 150));
        assertEquals("º", NumberHelper.ordinalSuffix("es", 1));
    }
}

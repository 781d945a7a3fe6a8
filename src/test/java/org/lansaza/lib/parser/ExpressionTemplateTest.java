/*
 * Evaluates template strings through ExpressionTemplate with the TestKContexts proxy, whose clock
 * is fixed at 2024-05-06 07:08:09 UTC, so date results are repeatable. eval builds a new template
 * for each call. The cases cover precedence, comparisons, parser errors, date parsing and numbers
 * beyond the int range.
 */
package org.lansaza.lib.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KContext;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressionTemplateTest {

    private KContext kContext;

    @Before
    public void setUp() {
        kContext = TestKContexts.create(ApplicationProvider.getApplicationContext());
    }

    private String eval(String text) {
        return new ExpressionTemplate(kContext).setText(text).evaluate();
    }

    @Test
    public void evaluatesArithmeticDateAndTextFunctions() {
        // 3*4 is evaluated first, giving 12, and then 2 + 12 gives 14.
        assertEquals("14", eval("$2+3*4$"));
        assertEquals("Year 2024", eval("Year $df(yyyy)$"));
        assertEquals("HELLO WORLD", eval("$tc(up, \"hello world\")$"));
    }

    @Test
    public void unknownFunctionGivesTheParserError() {
        ExpressionTemplate template = new ExpressionTemplate(kContext).setText("$foo(1)$");
        // An unknown function yields an empty result, and the error text goes to getOutput.
        assertEquals("", template.evaluate());
        assertTrue(template.getOutput(), template.getOutput().contains("Unknown function: foo"));
    }

    @Test
    public void operatorsFollowPrecedenceAndCompareText() {
        assertEquals("7", eval("$1+2*3$"));
        assertEquals("9", eval("$(1+2)*3$"));
        // Division is not integer division: 10/4 gives 2.5.
        assertEquals("2.5", eval("$10/4$"));
        assertEquals("1", eval("$3>2$"));
        // The expected 1 means that = on text ignores case.
        assertEquals("1", eval("$\"abc\" = \"ABC\"$"));
        assertEquals("1", eval("$\"hello\" ~= \"ll\"$"));
        assertEquals("no", eval("$if(1>2, \"yes\", \"no\")$"));
        // A doubled $ outside an expression prints a single $.
        assertEquals("a$b", eval("a$$b"));
    }

    @Test
    public void dateTimeResultPrintsSecondsOfTheMinute() {
        assertEquals("2024y05M06d07h08m09s", eval("$dp()$"));
    }

    @Test
    public void weekOfMonthAtTheTurnOfTheYear() {
        // The text date 30 December 2024 is expected to give 6 for F.
        assertEquals("6", eval("$df(F, \"2024y12M30d\")$"));
    }

    @Test
    public void numericTextDateKeepsItsSeconds() {
        // The number is read as seconds since the epoch: 1700000007 mod 60 is 27.
        assertEquals("27", eval("$df(ss, \"1700000007\")$"));
    }

    @Test
    public void elevationMaxIsReadByItsTypeName() {
        assertEquals("0", eval("$fd(elem)$"));
    }

    @Test
    public void roundKeepsValuesBeyondTheIntRange() {
        // 4000000000 is above Integer.MAX_VALUE (2147483647).
        assertEquals("4000000000", eval("$round(4000000000)$"));
    }

    @Test
    public void muRoundWithDecimalsKeepsValuesBeyondTheIntRange() {
        // Scaled by 100 for two decimals, 12345678912.6 exceeds the int range; it rounds to .13.
        assertEquals("123456789.13", eval("$mu(round, 123456789.126, 2)$"));
    }

    @Test
    public void utfGivesACharacterBeyondTheBasicPlane() {
        // U+1F600 lies outside the basic plane, so the expected string is a surrogate pair built
        // by Character.toChars.
        assertEquals(new String(Character.toChars(0x1F600)), eval("$tc(utf, 1F600)$"));
    }

    @Test
    public void regexMatchFindsAnAlternative() {
        // The right side works as a regex, so the alternative b is found in "xbx".
        assertEquals("1", eval("$\"xbx\" ~= \"a|b\"$"));
    }

    @Test
    public void decimalsParseToTheSameNumber() {
        // 0.3 and 0.30 compare as equal numbers, and the max prints 2.3 with no extra digits.
        assertEquals("1", eval("$0.3 = 0.30$"));
        assertEquals("2.3", eval("$mu(max, 2.3, 1)$"));
    }
}

/*
 * Walks the evaluator's documented functions and requires that each has a non-empty title and a
 * signature starting with its own name followed by "(". It also requires that a set of known names
 * is present. Then it looks up df in the full function list and checks that its first example is a
 * "$df(" call.
 */
package org.lansaza.lib.parser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentedFunctionsTest {

    @Test
    public void documentedFunctionsHaveNameSignatureAndExamples() {
        Context context = ApplicationProvider.getApplicationContext();
        Set<String> names = new HashSet<>();
        for (DocumentedFunction function : ExpressionEvaluator.getDocumentedFunctions()) {
            names.add(function.getName());
            // The function's name is the failure message, so a failing entry names itself.
            assertFalse(function.getName(), function.getTitle(context).isEmpty());
            assertTrue(function.getSignature(), function.getSignature().startsWith(function.getName() + "("));
        }
        assertTrue(names.containsAll(java.util.Arrays.asList("df", "tc", "tf", "bi", "if", "mu", "fl")));
        DocumentedFunction df = null;
        // Searches getFunctions, not the documented list; if no df is found, df stays null and the
        // next line throws NullPointerException.
        for (DocumentedFunction function : ExpressionEvaluator.getFunctions()) {
            if (function.getName().equals("df")) {
                df = function;
            }
        }
        assertTrue(df.getExamples().length > 0);
        assertTrue(df.getExamples()[0].getText().startsWith("$df("));
    }
}

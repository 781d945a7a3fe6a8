package org.lansaza.lib.parser;

import java.util.function.Predicate;

import org.lansaza.lib.parser.functions.DocumentedFunction;

/**
 * Keeps the functions that are enabled in this build.
 */
class AvailableFunctionFilter implements Predicate<DocumentedFunction> {

    @Override
    public boolean test(DocumentedFunction function) {
        return function.isEnabled();
    }
}

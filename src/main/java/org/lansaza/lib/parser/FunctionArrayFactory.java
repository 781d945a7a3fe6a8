/*
 * Creates DocumentedFunction arrays of the requested size by calling
 * ExpressionEvaluator.newFunctionArray, so that it can be used as an IntFunction array generator.
 */
package org.lansaza.lib.parser;

import java.util.function.IntFunction;

import org.lansaza.lib.parser.functions.DocumentedFunction;

/**
 * Makes the array that getDocumentedFunctions fills.
 */
class FunctionArrayFactory implements IntFunction<DocumentedFunction[]> {

    @Override
    public DocumentedFunction[] apply(int size) {
        return ExpressionEvaluator.newFunctionArray(size);
    }
}

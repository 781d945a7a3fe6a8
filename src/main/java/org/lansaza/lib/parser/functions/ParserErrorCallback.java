/*
 * Adapts a ParserContext to the RequestErrorCallback interface: every exception that reaches
 * onError is passed unchanged to the stored context's reportError.
 */
package org.lansaza.lib.parser.functions;

import org.lansaza.lib.content.request.RequestErrorCallback;
import org.lansaza.lib.parser.ParserContext;

public final class ParserErrorCallback implements RequestErrorCallback {
    public final ParserContext parser;

    public ParserErrorCallback(ParserContext parserContext) {
        this.parser = parserContext;
    }

    @Override
    public final void onError(Exception error) {
        this.parser.reportError(error);
    }
}

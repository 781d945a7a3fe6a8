/*
 * Adapts a ParserContext to RequestErrorCallback by sending each error, together with the stored
 * context, to the static ContentRequestFunction.handleRequestError.
 */
package org.lansaza.lib.parser.functions;

import org.lansaza.lib.content.request.RequestErrorCallback;
import org.lansaza.lib.parser.ParserContext;

public final class RequestErrorHandler implements RequestErrorCallback {
    public final ParserContext parser;

    public RequestErrorHandler(ParserContext parserContext) {
        this.parser = parserContext;
    }

    @Override
    public final void onError(Exception error) {
        // The context is passed explicitly because handleRequestError is static and has no context
        // of its own.
        ContentRequestFunction.handleRequestError(this.parser, error);
    }
}

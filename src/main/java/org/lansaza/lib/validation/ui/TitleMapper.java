package org.lansaza.lib.validation.ui;

import kotlin.jvm.functions.Function1;

/**
 * Passes a ValidationState to invokeNoopActionD; an argument of any other type fails the cast.
 */
public final class TitleMapper implements Function1 {
    public TitleMapper() {}

    @Override
    public final Object invoke(Object object) {
        return ComposableSingletonsKt.invokeNoopActionD((ValidationState) object);
    }
}

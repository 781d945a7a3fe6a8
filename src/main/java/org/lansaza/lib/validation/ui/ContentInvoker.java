/*
 * Stateless two-argument composable lambda that casts its arguments and calls
 * ComposableSingletonsKt.invokeEmptyListContent, keeping no state between calls.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ContentInvoker implements Function2 {
    public ContentInvoker() {}

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ComposableSingletonsKt.invokeEmptyListContent((Composer)composer, (Integer)changed);
    }
}

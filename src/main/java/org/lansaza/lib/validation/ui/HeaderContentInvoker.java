/*
 * Stateless two-argument composable lambda that casts its arguments and calls
 * ComposableSingletonsKt.invokeErrorContent.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class HeaderContentInvoker implements Function2 {
    public HeaderContentInvoker() {}

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ComposableSingletonsKt.invokeErrorContent((Composer)composer, (Integer)changed);
    }
}

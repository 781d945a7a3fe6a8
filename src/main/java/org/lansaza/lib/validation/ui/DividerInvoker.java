/*
 * Stateless two-argument composable lambda that casts its arguments and calls
 * ComposableSingletonsKt.invokeNotificationLocationListContent.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class DividerInvoker implements Function2 {
    public DividerInvoker() {}

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ComposableSingletonsKt.invokeNotificationLocationListContent((Composer)composer, (Integer)changed);
    }
}

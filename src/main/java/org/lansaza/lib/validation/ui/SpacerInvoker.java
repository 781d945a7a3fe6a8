/*
 * Stateless two-argument composable lambda that casts its arguments and calls
 * ComposableSingletonsKt.invokePermissionsMixedListContent.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class SpacerInvoker implements Function2 {
    public SpacerInvoker() {}

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ComposableSingletonsKt.invokePermissionsMixedListContent((Composer)composer, (Integer)changed);
    }
}

/*
 * Stateless two-argument composable lambda that casts its arguments and calls
 * ComposableSingletonsKt.invokeHardwareListContent.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class FooterContentInvoker implements Function2 {
    public FooterContentInvoker() {}

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ComposableSingletonsKt.invokeHardwareListContent((Composer)composer, (Integer)changed);
    }
}

/*
 * Stateless three-argument lambda that casts its scope to m7_2 and its other arguments to Composer
 * and Integer, then calls ComposableSingletonsKt.invokeIgnoreButtonContent.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class BoxInvoker implements Function3 {
    public BoxInvoker() {}

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return ComposableSingletonsKt.invokeIgnoreButtonContent((m7_2)scope, (Composer)composer, (Integer)changed);
    }
}

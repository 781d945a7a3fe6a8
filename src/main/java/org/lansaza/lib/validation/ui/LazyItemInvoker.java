/*
 * Stateless three-argument lambda that casts its scope to i_2 and its other arguments to Composer
 * and Integer, then calls ComposableSingletonsKt.invokeIgnoredItemContent.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.foundation.lazy.i_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class LazyItemInvoker implements Function3 {
    public LazyItemInvoker() {}

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return ComposableSingletonsKt.invokeIgnoredItemContent((i_2)scope, (Composer)composer, (Integer)changed);
    }
}

/*
 * Stateless three-argument lambda that casts its scope to i_2 and its other arguments to Composer
 * and Integer, then calls ComposableSingletonsKt.invokeDoneItemContent.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.foundation.lazy.i_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class LazyListInvoker implements Function3 {
    public LazyListInvoker() {}

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return ComposableSingletonsKt.invokeDoneItemContent((i_2)scope, (Composer)composer, (Integer)changed);
    }
}

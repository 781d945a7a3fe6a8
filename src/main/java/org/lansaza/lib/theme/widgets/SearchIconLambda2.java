/*
 * Stateless two-argument callback that casts its inputs to Composer and Integer and calls
 * SearchBoxSingletons.invokeCloseIcon with them.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class SearchIconLambda2 implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SearchBoxSingletons.invokeCloseIcon((Composer) obj, (Integer) obj2);
    }
}

/*
 * Adapts a three-argument function call to SnackbarPreviews.renderSnackbarContent by casting each
 * untyped argument to the type that method takes.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function3;

public final class CardContentLambda implements Function3 {
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return SnackbarPreviews.renderSnackbarContent((androidx.compose.material.qj) obj, (androidx.compose.runtime.Composer) obj2, ((Integer) obj3).intValue());
    }
}

/*
 * Wraps a no-argument action as a two-argument composable callback; invoke forwards the action,
 * the composer and the unboxed change flags to BitmapCropUIKt.actionContent.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableContentLambda implements Function2 {
    public final Function0 action;

    public ComposableContentLambda(Function0 action) {
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return BitmapCropUIKt.actionContent(this.action, (Composer) composer, ((Integer) changed).intValue());
    }
}

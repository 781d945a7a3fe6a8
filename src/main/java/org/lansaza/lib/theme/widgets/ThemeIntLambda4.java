/*
 * Holds one int and forwards it, with the Composer and Integer passed to invoke, to
 * SelectorKt.callPreviewMultiSelector$lambda$0, returning that result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ThemeIntLambda4 implements Function2 {
    public final int changed;

    public ThemeIntLambda4(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SelectorKt.callPreviewMultiSelector$lambda$0(this.changed, (Composer) obj, (Integer) obj2);
    }
}

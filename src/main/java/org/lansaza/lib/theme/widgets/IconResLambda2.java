/*
 * Two-argument callback holding only one int. It forwards that int, together with the received
 * Composer and Integer, to ButtonKt.appButtonPreviewEntry$lambda$1; the int is never read or
 * changed here.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IconResLambda2 implements Function2 {
    public final int changed;

    public IconResLambda2(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ButtonKt.appButtonPreviewEntry$lambda$1(this.changed, (Composer) obj, (Integer) obj2);
    }
}

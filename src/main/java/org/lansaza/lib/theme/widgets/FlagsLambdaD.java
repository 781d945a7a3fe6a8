/*
 * Stores one int. Each two-argument call passes that int, the Composer and the unboxed change
 * flags to MicroToolbarKt.previewMicroToolbar and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class FlagsLambdaD implements Function2 {
    public final int flags;

    public FlagsLambdaD(int flags) {
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return MicroToolbarKt.previewMicroToolbar(this.flags, (Composer) composer, ((Integer) changed).intValue());
    }
}

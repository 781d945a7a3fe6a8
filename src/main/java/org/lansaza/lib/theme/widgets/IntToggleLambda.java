/*
 * Two-argument callback that passes its construction-time flags, then the composer and changed
 * arguments, to IconSwitchKt.previewOffWrapper and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IntToggleLambda implements Function2 {
    public final int flags;

    public IntToggleLambda(int flags) {
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return IconSwitchKt.previewOffWrapper(this.flags, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}

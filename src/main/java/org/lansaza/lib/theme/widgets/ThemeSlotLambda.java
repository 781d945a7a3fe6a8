/*
 * Holds an l4_2 slot state. Each two-argument call casts the composer, unboxes the change flags,
 * passes them with the state to OptionsKt.previewSurface, and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class ThemeSlotLambda implements Function2 {
    public final l4_2 slotState;

    public ThemeSlotLambda(l4_2 slotState) {
        this.slotState = slotState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return OptionsKt.previewSurface(this.slotState, (Composer) composer, ((Integer) changed).intValue());
    }
}

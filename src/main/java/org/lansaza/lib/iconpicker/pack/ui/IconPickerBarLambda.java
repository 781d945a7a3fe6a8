/*
 * A three-argument function object that holds a UI state and an event callback, and on each invoke
 * passes both, then its cast arguments, to IconPackPickerUI.recomposeModalSheet.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class IconPickerBarLambda implements Function3 {
    public final IconPackPickerUIState state;
    public final Function1 onEvent;

    public IconPickerBarLambda(IconPackPickerUIState state, Function1 onEvent) {
        this.state = state;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object layoutScope, Object composer, Object changed) {
        // Each cast throws ClassCastException if the caller passes an argument of another type.
        return IconPackPickerUI.recomposeModalSheet(this.state, this.onEvent, (androidx.compose.foundation.layout.r0_2)layoutScope, (Composer)composer, (Integer)changed);
    }
}

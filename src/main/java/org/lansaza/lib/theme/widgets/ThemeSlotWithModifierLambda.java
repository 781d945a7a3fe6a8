/*
 * Stores a dk host state, a modifier, a Function3 content block and two int flag words. Each
 * two-argument call passes them with the Composer to SnackbarKt.invokeAppSnackbarHost and returns
 * the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.material.dk;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.d0_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ThemeSlotWithModifierLambda implements Function2 {
    public final int changed;
    public final int defaults;
    public final Function3 content;
    public final d0_2 modifier;
    public final dk hostState;

    public ThemeSlotWithModifierLambda(dk hostState, d0_2 modifier, Function3 content, int changed, int defaults) {
        this.hostState = hostState;
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedFlags) {
        // Unlike the other wrappers here, the change flags are cast to Integer and passed boxed,
        // not unboxed to int.
        return SnackbarKt.invokeAppSnackbarHost(this.hostState, this.modifier, this.content, this.changed, this.defaults, (Composer) composer, (Integer) changedFlags);
    }
}

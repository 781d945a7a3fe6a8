/*
 * One-argument callback that pairs the held state object with each incoming value and returns the
 * result of IconSwitchKt.onPreviewCheckedChange.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class ToggleChangeLambda implements Function1 {
    public final androidx.compose.runtime.l4_2 checkedState;

    public ToggleChangeLambda(androidx.compose.runtime.l4_2 checkedState) {
        this.checkedState = checkedState;
    }

    @Override
    public final Object invoke(Object checked) {
        // A null argument survives the Boolean cast, and any non-Boolean argument throws
        // ClassCastException.
        return IconSwitchKt.onPreviewCheckedChange(checkedState, (Boolean) checked);
    }
}

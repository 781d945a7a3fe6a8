/*
 * Holds a q8 state object. Each no-argument call returns IconSwitchKt.offsetOf for it, so the
 * result is computed per call, not at construction.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.q8;

import kotlin.jvm.functions.Function0;

public final class ScrollStateProvider implements Function0 {
    public final q8 state;

    public ScrollStateProvider(q8 state) {
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return IconSwitchKt.offsetOf(this.state);
    }
}

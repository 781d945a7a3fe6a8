/*
 * Captures the seven constructor values and, on each invocation, passes them to
 * ListFilterBoxKt.showListFilterBox in constructor order, followed by the composer and changed
 * arguments, and returns that call's result. The fields are final, so every invocation reuses the
 * same captured inputs.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SectionLambda implements Function2 {
    public final androidx.compose.ui.d0_2 modifier;
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final Function0 onClick;
    public final int flags;
    public final int changedFlags;

    public SectionLambda(androidx.compose.ui.d0_2 modifier, String title, String subtitle, boolean enabled, Function0 onClick, int flags, int changedFlags) {
        this.modifier = modifier;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.onClick = onClick;
        this.flags = flags;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The changed argument must be an Integer or null. Any other type fails the cast with a
        // ClassCastException before the call is made.
        return ListFilterBoxKt.showListFilterBox(this.modifier, this.title, this.subtitle, this.enabled, this.onClick, this.flags, this.changedFlags, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}

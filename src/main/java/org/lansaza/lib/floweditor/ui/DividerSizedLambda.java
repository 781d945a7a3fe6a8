/*
 * Fixes a status source, a modifier and three ints, and on each invoke passes them with the cast
 * composer and change arguments to FlowEditorUIKt.FlowEditorBox.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import flowstatus.FlowStatusSource;

import kotlin.jvm.functions.Function2;

public final class DividerSizedLambda implements Function2 {
    public final FlowStatusSource source;
    public final Modifier modifier;
    /**
     * The three ints are passed positionally in declaration order, so swapping them compiles but
     * silently hands the target wrong values.
     */
    public final int value;
    public final int flags;
    public final int defaults;

    public DividerSizedLambda(FlowStatusSource source, Modifier modifier, int value, int flags, int defaults) {
        this.source = source;
        this.modifier = modifier;
        this.value = value;
        this.flags = flags;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.FlowEditorBox(this.source, this.modifier, this.value, this.flags, this.defaults, (Composer) composer, ((Integer) changed));
    }
}

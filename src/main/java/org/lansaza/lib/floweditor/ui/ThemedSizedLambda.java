/*
 * Fixes an editor state, a modifier, a callback and two ints. Each invoke passes them with cast
 * composer and change arguments to FlowEditorUIKt.FlowEditorUiTaskList.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ThemedSizedLambda implements Function2 {
    public final FlowEditorState state;
    public final Modifier modifier;
    public final Function1 callback;
    public final int flags;
    /**
     * Both trailing ints are positional, so swapping flags and defaults compiles yet hands the
     * target wrong values.
     */
    public final int defaults;

    public ThemedSizedLambda(FlowEditorState state, Modifier modifier, Function1 callback, int flags, int defaults) {
        this.state = state;
        this.modifier = modifier;
        this.callback = callback;
        this.flags = flags;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.FlowEditorUiTaskList(this.state, this.modifier, this.callback, this.flags, this.defaults, (Composer) composer, ((Integer) changed));
    }
}

/*
 * Fixes an editor state, a callback and an int, and forwards them with cast composer and change
 * arguments to FlowEditorUIKt.flowEditorRefreshPadded.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ThemedIndexLambda implements Function2 {
    public final FlowEditorState state;
    public final Function1 callback;
    /**
     * Fixed when the instance is built, independent of the change argument supplied on each
     * invoke.
     */
    public final int flags;

    public ThemedIndexLambda(FlowEditorState state, Function1 callback, int flags) {
        this.state = state;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.flowEditorRefreshPadded(this.state, this.callback, this.flags, (Composer) composer, ((Integer) changed));
    }
}

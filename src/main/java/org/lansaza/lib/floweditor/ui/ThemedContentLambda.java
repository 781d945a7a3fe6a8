/*
 * Fixes a yh value, an editor state and a callback, and passes them in that order with cast
 * composer and change arguments to FlowEditorUIKt.flowEditorBody.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.material.yh;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ThemedContentLambda implements Function2 {
    public final yh materialState;
    public final FlowEditorState state;
    public final Function1 callback;

    /**
     * Constructor order matches the forwarding order, so positions must stay aligned with the
     * target.
     */
    public ThemedContentLambda(yh materialState, FlowEditorState state, Function1 callback) {
        this.materialState = materialState;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.flowEditorBody(this.materialState, this.state, this.callback, (Composer) composer, ((Integer) changed));
    }
}

/*
 * Binds a FlowEditorState and a Function1 into a three-argument Kotlin function whose invoke
 * forwards both, followed by its m7_2, Composer and Integer arguments, to
 * FlowEditorUIKt.renderTopBarActions.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ColumnContentLambda implements Function3 {
    public final FlowEditorState state;

    public final Function1 onContent;

    public ColumnContentLambda(FlowEditorState state, Function1 onContent) {
        this.state = state;
        this.onContent = onContent;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object changed) {
        // The casts throw ClassCastException when a caller passes any other type in one of the
        // three positions.
        return FlowEditorUIKt.renderTopBarActions(state, onContent, (m7_2) o, (Composer) o2, (Integer) changed);
    }
}

/*
 * Packages a j0_2 focus manager, a FlowParamEntry, its FlowParamType.Text and a Function1 as a
 * three-argument function; invoke forwards them with its g0_2, Composer and Integer arguments to
 * FlowEditorUITaskParamsKt.recomposeTextHeader.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import flowparams.FlowParamEntry;
import flowparams.FlowParamType;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class FocusableBoxLambda implements Function3 {
    public final FlowParamEntry flow;

    public final FlowParamType.Text editorState;

    public final androidx.compose.ui.focus.j0_2 focusManager;

    public final Function1 onSelect;

    /**
     * Parameter order differs from the field declarations; recomposeTextHeader receives the values
     * in this constructor order, focusManager first.
     */
    public FocusableBoxLambda(androidx.compose.ui.focus.j0_2 focusManager, FlowParamEntry flow, FlowParamType.Text editorState, Function1 onSelect) {
        this.focusManager = focusManager;
        this.flow = flow;
        this.editorState = editorState;
        this.onSelect = onSelect;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object changed) {
        return FlowEditorUITaskParamsKt.recomposeTextHeader(focusManager, flow, editorState, onSelect, (androidx.compose.foundation.layout.g0_2) o, (Composer) o2, (Integer) changed);
    }
}

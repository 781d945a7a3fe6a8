/*
 * Captures a d0_2 modifier, a FlowParamEntry with its FlowParamType.Text, a j0_2 focus manager, a
 * Function1 and two ints, then on invoke passes them with the Composer and Integer to
 * FlowEditorUITaskParamsKt.recomposeTextField.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import flowparams.FlowParamEntry;
import flowparams.FlowParamType;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FocusableFieldLambda implements Function2 {
    public final androidx.compose.ui.d0_2 modifier;

    public final FlowParamEntry flow;

    public final FlowParamType.Text editorState;

    public final androidx.compose.ui.focus.j0_2 focusManager;

    public final Function1 onChange;

    public final int minValue;

    public final int maxValue;

    public FocusableFieldLambda(androidx.compose.ui.d0_2 modifier, FlowParamEntry flow, FlowParamType.Text editorState, androidx.compose.ui.focus.j0_2 focusManager, Function1 onChange, int minValue, int maxValue) {
        this.modifier = modifier;
        this.flow = flow;
        this.editorState = editorState;
        this.focusManager = focusManager;
        this.onChange = onChange;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    
    @Override
    public final Object invoke(final Object o, final Object changed) {
        // minValue and maxValue are both ints in adjacent positions, so swapping them in the
        // constructor call or here still compiles but hands recomposeTextField the two values
        // reversed.
        return FlowEditorUITaskParamsKt.recomposeTextField(modifier, flow, editorState, focusManager, onChange, minValue, maxValue, (Composer) o, (Integer) changed);
    }
}

/*
 * Captures a d0_2 modifier, a FlowEditorState, a Function1 and two ints; each invoke hands them,
 * then its Composer and Integer, to FlowEditorUIKt.flowEditorContent.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldLambda implements Function2 {
    public final androidx.compose.ui.d0_2 modifier;

    public final FlowEditorState state;

    public final Function1 onChange;

    public final int minValue;

    public final int maxValue;

    /**
     * minValue precedes maxValue both here and in the forwarded call; both are plain ints, so the
     * compiler does not catch a swap.
     */
    public TextFieldLambda(androidx.compose.ui.d0_2 modifier, FlowEditorState state, Function1 onChange, int minValue, int maxValue) {
        this.modifier = modifier;
        this.state = state;
        this.onChange = onChange;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    
    @Override
    public final Object invoke(final Object o, final Object changed) {
        return FlowEditorUIKt.flowEditorContent(modifier, state, onChange, minValue, maxValue, (Composer) o, (Integer) changed);
    }
}

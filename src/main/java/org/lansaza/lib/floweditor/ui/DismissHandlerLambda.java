/*
 * Wraps a Function0 and a FlowEditorViewModel as a one-argument Kotlin function: invoke casts its
 * argument to FlowEditorEvent and hands all three to FlowEditorUIKt.onEventClicked, returning that
 * call's result.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DismissHandlerLambda implements Function1 {
    public final Function0 onDismiss;

    public final FlowEditorViewModel dialogState;

    public DismissHandlerLambda(Function0 onDismiss, FlowEditorViewModel dialogState) {
        this.onDismiss = onDismiss;
        this.dialogState = dialogState;
    }
    
    @Override
    public final Object invoke(final Object o) {
        return FlowEditorUIKt.onEventClicked(onDismiss, dialogState, (FlowEditorEvent) o);
    }
}

/*
 * Adapts a captured Function1 into a two-argument Kotlin function: each invoke casts its arguments
 * to Composer and Integer and passes them, after onAction, to
 * FlowEditorUIKt.flowEditorBackButtonEntry.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionHandlerLambda implements Function2 {
    public final Function1 onAction;

    public ActionHandlerLambda(Function1 onAction) {
        this.onAction = onAction;
    }
    
    @Override
    public final Object invoke(final Object o, final Object changed) {
        return FlowEditorUIKt.flowEditorBackButtonEntry(onAction, (Composer) o, (Integer) changed);
    }
}

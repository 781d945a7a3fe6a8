/*
 * Stateless function: casts its argument to FlowEditorEvent and returns
 * FlowEditorUIKt.handleDismissUiEvent of it.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class ItemKeyLambda implements Function1 {
    @Override
    public final Object invoke(final Object o) {
        return FlowEditorUIKt.handleDismissUiEvent((FlowEditorEvent) o);
    }
}

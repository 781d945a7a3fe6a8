/*
 * Turns a stored no-argument action into a Function0 whose invoke passes that action to
 * FlowEditorUIKt.onDismissRequest.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function0;

public final class ComposeProviderLambda implements Function0 {
    public final Function0 action;

    public ComposeProviderLambda(Function0 action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {

        return FlowEditorUIKt.onDismissRequest(this.action);
    }
}

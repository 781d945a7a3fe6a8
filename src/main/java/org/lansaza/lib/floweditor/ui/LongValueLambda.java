/*
 * One-argument function that casts its input to Long and passes it with the captured
 * FlowEditorViewModel to FlowEditorUIKt.onColorChanged.
 */
package org.lansaza.lib.floweditor.ui;

import kotlin.jvm.functions.Function1;

public final class LongValueLambda implements Function1 {
    public final FlowEditorViewModel listState;

    public LongValueLambda(FlowEditorViewModel listState) {
        this.listState = listState;
    }
    
    @Override
    public final Object invoke(final Object o) {
        return FlowEditorUIKt.onColorChanged(listState, (Long) o);
    }
}

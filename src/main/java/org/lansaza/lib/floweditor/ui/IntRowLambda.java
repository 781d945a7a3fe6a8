/*
 * Stores one int and passes it with cast composer and change arguments to
 * FlowEditorUIKt.actionStateBridge on every invoke.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntRowLambda implements Function2 {
    public final int flags;

    public IntRowLambda(int flags) {
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.actionStateBridge(this.flags, (Composer) composer, ((Integer) changed));
    }
}

/*
 * Stores one int and passes it, with cast composer and change arguments, to
 * FlowEditorUIKt.taskHeaderBridge on every invoke.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntFlagLambda implements Function2 {
    public final int flags;

    public IntFlagLambda(int flags) {
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.taskHeaderBridge(this.flags, (Composer) composer, ((Integer) changed));
    }
}

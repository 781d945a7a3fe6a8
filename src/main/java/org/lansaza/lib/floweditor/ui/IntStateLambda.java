/*
 * Keeps one int fixed at construction and forwards it, with cast composer and change arguments, to
 * FlowEditorUIKt.renderFlowEditorPreview.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntStateLambda implements Function2 {
    public final int flags;

    public IntStateLambda(int flags) {
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.renderFlowEditorPreview(this.flags, (Composer) composer, ((Integer) changed));
    }
}

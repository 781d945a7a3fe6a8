/*
 * Keeps one int fixed at construction and forwards it, with cast composer and change arguments, to
 * FlowEditorUIKt.flowEditorPreviewEntry.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntIndexLambda implements Function2 {
    public final int flags;

    public IntIndexLambda(int flags) {
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.flowEditorPreviewEntry(this.flags, (Composer) composer, ((Integer) changed));
    }
}

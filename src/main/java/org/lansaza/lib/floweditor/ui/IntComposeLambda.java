/*
 * Stores one int at construction and forwards it with cast composer and change arguments to
 * FlowEditorUIKt.previewNoActionHome, returning that result.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntComposeLambda implements Function2 {
    public final int flags;

    public IntComposeLambda(int flags) {
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.previewNoActionHome(this.flags, (Composer) composer, ((Integer) changed));
    }
}

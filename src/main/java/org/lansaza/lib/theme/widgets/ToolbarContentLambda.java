/*
 * Keeps no state. Each call casts the composer, unboxes the change flags and calls
 * ToolbarComposables.renderToolbarPreview; ToolbarComposables wraps it as toolbarPreviewLambda.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ToolbarContentLambda implements Function2 {
    public ToolbarContentLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return ToolbarComposables.renderToolbarPreview((Composer) composer, ((Integer) changed).intValue());
    }
}

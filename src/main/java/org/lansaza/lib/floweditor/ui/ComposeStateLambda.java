/*
 * Stateless Function2 that forwards cast composer and change arguments to
 * FlowEditorHelpers.flowEditorEmptyState.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ComposeStateLambda implements Function2 {

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorHelpers.flowEditorEmptyState((Composer) composer, ((Integer) changed));
    }
}

/*
 * Stateless Function2 that casts its composer and change arguments for
 * FlowEditorHelpers.flowEditorSpacer and returns its result.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ComposeIntLambda implements Function2 {

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorHelpers.flowEditorSpacer((Composer) composer, ((Integer) changed));
    }
}

/*
 * Stateless Function3 that casts scope, composer and change arguments and hands them unchanged to
 * FlowEditorHelpers.flowEditorColumnContent.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class ColumnScopeLambda implements Function3 {

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {

        return FlowEditorHelpers.flowEditorColumnContent((m7_2) scope, (Composer) composer, ((Integer) changed));
    }
}

/*
 * Stateless Function3 that casts its scope, composer and change arguments to m7_2, Composer and
 * Integer and forwards them to FlowEditorHelpers.flowEditorColumnDivider.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class ColumnDividerLambda implements Function3 {

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {

        return FlowEditorHelpers.flowEditorColumnDivider((m7_2) scope, (Composer) composer, ((Integer) changed));
    }
}

/*
 * Holds one status map and forwards it, with the m7_2 scope, composer and change arguments, to
 * FlowEditorUIKt.appButtonContent.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import flowstatus.FlowStatusMap;

import kotlin.jvm.functions.Function3;

public final class ColumnItemLambda implements Function3 {
    /**
     * Set once in the constructor, so every invoke of one instance sees the same map.
     */
    public final FlowStatusMap statusMap;

    public ColumnItemLambda(FlowStatusMap statusMap) {
        this.statusMap = statusMap;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {

        return FlowEditorUIKt.appButtonContent(this.statusMap, (m7_2) scope, (Composer) composer, ((Integer) changed));
    }
}

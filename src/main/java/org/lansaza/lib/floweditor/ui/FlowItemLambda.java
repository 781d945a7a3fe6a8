/*
 * Fixes a parameter entry, one option of its type, a callback and an int. Each invoke forwards
 * them with the cast composer and change arguments to
 * FlowEditorUITaskParamsKt.recomposeOptionParam.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import flowparams.FlowParamEntry;
import flowparams.FlowParamType;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FlowItemLambda implements Function2 {
    public final FlowParamEntry entry;
    public final FlowParamType.Option option;
    public final Function1 callback;
    /**
     * Kept separate from the per-call change argument: this value is fixed when the instance is
     * built, while the other comes from each invoke.
     */
    public final int flags;

    public FlowItemLambda(FlowParamEntry entry, FlowParamType.Option option, Function1 callback, int flags) {
        this.entry = entry;
        this.option = option;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUITaskParamsKt.recomposeOptionParam(this.entry, this.option, this.callback, this.flags, (Composer) composer, ((Integer) changed));
    }
}

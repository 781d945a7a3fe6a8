/*
 * Captures two Strings, a Map, a Function1 and an int flags value, and on invoke forwards them
 * with the Composer and Integer to FlowEditorUITaskParamsKt.recomposeFlowEditorOption.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MapValueLambda implements Function2 {
    public final String key;

    public final String value;

    /**
     * The Map reference is stored as given, not copied here, so later changes by its owner are
     * seen by each later invoke.
     */
    public final Map values;

    public final Function1 onChange;

    public final int flags;

    public MapValueLambda(String key, String value, Map values, Function1 onChange, int flags) {
        this.key = key;
        this.value = value;
        this.values = values;
        this.onChange = onChange;
        this.flags = flags;
    }
    
    @Override
    public final Object invoke(final Object o, final Object changed) {
        return FlowEditorUITaskParamsKt.recomposeFlowEditorOption(key, value, values, onChange, flags, (Composer) o, (Integer) changed);
    }
}

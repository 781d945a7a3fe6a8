/*
 * Captures onEvent and state at construction. Each no-argument invoke hands both to rememberNoHost
 * and returns its result unchanged.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExportHandlerA1 implements Function0 {
    public final Function1 onEvent;

    public final l4_2 state;

    public ExportHandlerA1(Function1 onEvent, l4_2 state) {
        this.onEvent = onEvent;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return PresetExportScreen.rememberNoHost(this.onEvent, this.state);
    }
}

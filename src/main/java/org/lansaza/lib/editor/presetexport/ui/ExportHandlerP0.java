/*
 * Holds onEvent and state captured at construction. Each no-argument invoke hands both, onEvent
 * first, to emitRememberEvent and returns whatever that call produces.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExportHandlerP0 implements Function0 {
    public final Function1 onEvent;

    public final l4_2 state;

    public ExportHandlerP0(Function1 onEvent, l4_2 state) {
        this.onEvent = onEvent;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return PresetExportScreen.emitRememberEvent(this.onEvent, this.state);
    }
}

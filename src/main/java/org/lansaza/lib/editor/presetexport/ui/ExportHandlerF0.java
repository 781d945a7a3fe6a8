/*
 * No-argument callback that passes the captured onEvent to emitFinishEvent; it holds no other
 * state and returns that call's result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExportHandlerF0 implements Function0 {
    public final Function1 onEvent;

    public ExportHandlerF0(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke() {
        return PresetExportScreen.emitFinishEvent(this.onEvent);
    }
}

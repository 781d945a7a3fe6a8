/*
 * No-argument callback that forwards the onEvent captured at construction to emitRememberReset and
 * returns whatever that call returns.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExportHandlerD0 implements Function0 {
    public final Function1 onEvent;

    public ExportHandlerD0(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke() {
        return PresetExportScreen.emitRememberReset(this.onEvent);
    }
}

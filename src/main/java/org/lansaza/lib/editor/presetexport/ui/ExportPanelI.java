/*
 * No-argument callback that passes the onEvent captured at construction to emitClearSelectionHost
 * and returns that call's result unchanged.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExportPanelI implements Function0 {
    public final Function1 onEvent;

    public ExportPanelI(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke() {
        return PresetExportScreen.emitClearSelectionHost(this.onEvent);
    }
}

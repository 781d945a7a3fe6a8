/*
 * Casts its argument to Integer and passes onEvent, uiState and that value, in that order, to
 * emitHeightChange, returning whatever that method returns.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerM0 implements Function1 {
    public final Function1 onEvent;

    public final PresetExportUiState uiState;

    public ExportHandlerM0(Function1 onEvent, PresetExportUiState uiState) {
        this.onEvent = onEvent;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.emitHeightChange(this.onEvent, this.uiState, (Integer) p0);
    }
}

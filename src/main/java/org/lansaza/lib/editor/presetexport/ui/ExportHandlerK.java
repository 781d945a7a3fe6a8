/*
 * Casts its input to String, then forwards onEvent, uiState and that string, in that order, to
 * emitDescriptionSetHost; other types throw ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerK implements Function1 {
    public final Function1 onEvent;

    public final PresetExportUiState uiState;

    public ExportHandlerK(Function1 onEvent, PresetExportUiState uiState) {
        this.onEvent = onEvent;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.emitDescriptionSetHost(this.onEvent, this.uiState, (String) p0);
    }
}

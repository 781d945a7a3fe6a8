/*
 * Casts its input to String and forwards it to emitNameChange, together with the onEvent and
 * uiState references fixed at construction; a non-String argument throws ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerH1 implements Function1 {
    public final Function1 onEvent;

    public final PresetExportUiState uiState;

    public ExportHandlerH1(Function1 onEvent, PresetExportUiState uiState) {
        this.onEvent = onEvent;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.emitNameChange(this.onEvent, this.uiState, (String) p0);
    }
}

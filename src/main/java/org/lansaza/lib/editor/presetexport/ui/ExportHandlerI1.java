/*
 * Casts its single argument to String and passes it, after the captured onEvent and uiState
 * references, to emitAuthorChange; a non-String argument throws ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerI1 implements Function1 {
    public final Function1 onEvent;

    public final PresetExportUiState uiState;

    public ExportHandlerI1(Function1 onEvent, PresetExportUiState uiState) {
        this.onEvent = onEvent;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.emitAuthorChange(this.onEvent, this.uiState, (String) p0);
    }
}

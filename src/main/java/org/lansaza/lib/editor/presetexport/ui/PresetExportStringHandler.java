/*
 * Captures an event callback and a PresetExportUiState, and forwards each one-argument call, cast
 * to String, to PresetExportUIKt.emitEmailChange with the callback first and the state second.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class PresetExportStringHandler implements Function1 {
    public final Function1 onEvent;
    public final PresetExportUiState uiState;

    public PresetExportStringHandler(Function1 onEvent, PresetExportUiState presetExportUiState) {
        this.onEvent = onEvent;
        this.uiState = presetExportUiState;
    }

    @Override
    public final Object invoke(Object obj) {
        return PresetExportUIKt.emitEmailChange(this.onEvent, this.uiState, (String) obj);
    }
}

/*
 * No-argument callback bound to onEvent and uiState at construction. Each call passes both,
 * onEvent first, to emitLockRequest and returns its result unchanged.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExportHandlerN0 implements Function0 {
    public final Function1 onEvent;

    public final PresetExportUiState uiState;

    public ExportHandlerN0(Function1 onEvent, PresetExportUiState uiState) {
        this.onEvent = onEvent;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke() {
        return PresetExportScreen.emitLockRequest(this.onEvent, this.uiState);
    }
}

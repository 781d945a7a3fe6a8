/*
 * No-argument callback that stores uiState first, matching the argument order
 * emitLoginRequestWrapper takes. Each invoke passes both captured references and returns its
 * result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExportHandlerN1 implements Function0 {
    public final PresetExportUiState uiState;

    public final Function1 onEvent;

    public ExportHandlerN1(PresetExportUiState uiState, Function1 onEvent) {
        this.uiState = uiState;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke() {
        return PresetExportScreen.emitLoginRequestWrapper(this.uiState, this.onEvent);
    }
}

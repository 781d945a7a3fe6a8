/*
 * Bound to uiState and onEvent. Each three-argument call casts to g0_2, Composer and Integer and
 * forwards the five values to imageSizeHeaderHost, so wrong argument types throw
 * ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ExportPanelQ0 implements Function3 {
    public final PresetExportUiState uiState;

    public final Function1 onEvent;

    public ExportPanelQ0(PresetExportUiState uiState, Function1 onEvent) {
        this.uiState = uiState;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return PresetExportScreen.imageSizeHeaderHost(this.uiState, this.onEvent, (androidx.compose.foundation.layout.g0_2) p0, (androidx.compose.runtime.Composer) p1, (Integer) p2);
    }
}

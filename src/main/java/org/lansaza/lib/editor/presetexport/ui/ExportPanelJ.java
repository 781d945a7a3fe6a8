/*
 * Binds uiState, onEvent and an int index at construction. Each invoke casts its Composer and
 * Integer arguments and hands all five values to protectFileSectionHost, so mismatched types throw
 * ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ExportPanelJ implements Function2 {
    public final PresetExportUiState uiState;

    public final Function1 onEvent;

    public final int index;

    public ExportPanelJ(PresetExportUiState uiState, Function1 onEvent, int index) {
        this.uiState = uiState;
        this.onEvent = onEvent;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.protectFileSectionHost(this.uiState, this.onEvent, this.index, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

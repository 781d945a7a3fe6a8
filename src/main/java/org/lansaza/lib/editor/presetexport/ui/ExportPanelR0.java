/*
 * Captures uiState, onEvent and an int index at construction. Each invoke casts its Composer and
 * Integer arguments and passes all five values, captured ones first, to imageSizeSectionHost,
 * returning that result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ExportPanelR0 implements Function2 {
    public final PresetExportUiState uiState;

    public final Function1 onEvent;

    public final int index;

    public ExportPanelR0(PresetExportUiState uiState, Function1 onEvent, int index) {
        this.uiState = uiState;
        this.onEvent = onEvent;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.imageSizeSectionHost(this.uiState, this.onEvent, this.index, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

/*
 * Captures uiState, onEvent and an int index. Each two-argument call casts to Composer and Integer
 * and forwards all five values, captured ones first in declaration order, to authorSectionHost,
 * returning that call's result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ExportPanelD1 implements Function2 {
    public final PresetExportUiState uiState;

    public final Function1 onEvent;

    public final int index;

    public ExportPanelD1(PresetExportUiState uiState, Function1 onEvent, int index) {
        this.uiState = uiState;
        this.onEvent = onEvent;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.authorSectionHost(this.uiState, this.onEvent, this.index, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

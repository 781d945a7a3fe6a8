/*
 * Bound to uiState and onEvent. It casts its arguments to g0_2, Composer and Integer and passes
 * them after the two captured references to authorEmailSection, so wrong argument types throw
 * ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ExportPanelC1 implements Function3 {
    public final PresetExportUiState uiState;

    public final Function1 onEvent;

    public ExportPanelC1(PresetExportUiState uiState, Function1 onEvent) {
        this.uiState = uiState;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return PresetExportScreen.authorEmailSection(this.uiState, this.onEvent, (androidx.compose.foundation.layout.g0_2) p0, (androidx.compose.runtime.Composer) p1, (Integer) p2);
    }
}

/*
 * Binds uiState and onEvent. Each call casts its three arguments to g0_2, Composer and Integer and
 * forwards all five values to editAuthorHost; the fields are stored uiState first, matching that
 * argument order.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ExportPanelB1 implements Function3 {
    public final PresetExportUiState uiState;

    public final Function1 onEvent;

    public ExportPanelB1(PresetExportUiState uiState, Function1 onEvent) {
        this.uiState = uiState;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return PresetExportScreen.editAuthorHost(this.uiState, this.onEvent, (androidx.compose.foundation.layout.g0_2) p0, (androidx.compose.runtime.Composer) p1, (Integer) p2);
    }
}

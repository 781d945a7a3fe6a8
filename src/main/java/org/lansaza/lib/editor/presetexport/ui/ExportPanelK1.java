/*
 * Holds uiState and onEvent. Each three-argument call casts to s6_2, Composer and Integer and
 * passes them after the two captured references to scaffoldPaddingHost, returning its result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.foundation.layout.s6_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ExportPanelK1 implements Function3 {
    public final PresetExportUiState uiState;

    public final Function1 onEvent;

    public ExportPanelK1(PresetExportUiState uiState, Function1 onEvent) {
        this.uiState = uiState;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return PresetExportScreen.scaffoldPaddingHost(this.uiState, this.onEvent, (s6_2) p0, (androidx.compose.runtime.Composer) p1, (Integer) p2);
    }
}

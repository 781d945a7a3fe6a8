/*
 * Captures a PresetExportUiState and an event callback and forwards each three-argument call to
 * PresetExportUIKt.titleSectionHost, placing both before the g0_2, Composer and unboxed Integer.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.foundation.layout.g0_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class PresetExportLayoutLambda implements Function3 {
    public final PresetExportUiState uiState;
    public final Function1 onEvent;

    public PresetExportLayoutLambda(PresetExportUiState presetExportUiState, Function1 onEvent) {
        this.uiState = presetExportUiState;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The casts throw ClassCastException if the arguments arrive in a different order or with
        // different types.
        return PresetExportUIKt.titleSectionHost(this.uiState, this.onEvent, (g0_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}

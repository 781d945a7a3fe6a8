/*
 * Captures a PresetExportUiState and forwards each three-argument call to
 * PresetExportUIKt.outputFileHeaderHost, putting the state before the g0_2, Composer and unboxed
 * Integer arguments.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.foundation.layout.g0_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class PresetExportColumnLambda implements Function3 {
    public final PresetExportUiState uiState;

    public PresetExportColumnLambda(PresetExportUiState presetExportUiState) {
        this.uiState = presetExportUiState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The Integer is unboxed, so passing null there throws NullPointerException.
        return PresetExportUIKt.outputFileHeaderHost(this.uiState, (g0_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}

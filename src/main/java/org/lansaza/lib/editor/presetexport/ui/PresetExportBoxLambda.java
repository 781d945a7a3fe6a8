/*
 * Captures a PresetExportUiState and an event callback so that a three-argument function call runs
 * PresetExportUIKt.descriptionSection with those two values ahead of the call's own arguments.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.foundation.layout.g0_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class PresetExportBoxLambda implements Function3 {
    public final PresetExportUiState uiState;
    public final Function1 onEvent;

    public PresetExportBoxLambda(PresetExportUiState presetExportUiState, Function1 onEvent) {
        this.uiState = presetExportUiState;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // A third argument that is not an Integer throws ClassCastException, and a null one throws
        // NullPointerException when unboxed.
        return PresetExportUIKt.descriptionSection(this.uiState, this.onEvent, (g0_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}

/*
 * Captures a PresetExportUiState, an event callback and an index, and forwards each two-argument
 * call to PresetExportUIKt.protectFileSection with those three values ahead of the Composer and
 * the unboxed Integer.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PresetExportIntContentLambda implements Function2 {
    public final PresetExportUiState uiState;
    public final Function1 onEvent;
    public final int index;

    public PresetExportIntContentLambda(PresetExportUiState presetExportUiState, Function1 onEvent, int index) {
        this.uiState = presetExportUiState;
        this.onEvent = onEvent;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A null second argument fails on unboxing with NullPointerException.
        return PresetExportUIKt.protectFileSection(this.uiState, this.onEvent, this.index, (Composer) obj, ((Integer) obj2).intValue());
    }
}

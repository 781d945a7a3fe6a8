/*
 * Pairs a PresetExportUiState with a fixed index so that each two-argument call renders through
 * PresetExportUIKt.outputFileSectionWrapper for that same index.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class PresetExportIndexedLambda implements Function2 {
    public final PresetExportUiState uiState;
    public final int index;

    public PresetExportIndexedLambda(PresetExportUiState presetExportUiState, int index) {
        this.uiState = presetExportUiState;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The index is fixed at construction, while the Composer and the unboxed Integer come from
        // each call.
        return PresetExportUIKt.outputFileSectionWrapper(this.uiState, this.index, (Composer) obj, ((Integer) obj2).intValue());
    }
}

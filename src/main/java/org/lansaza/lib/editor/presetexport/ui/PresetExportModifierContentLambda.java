/*
 * Captures a PresetExportUiState, a Modifier and two ints, then forwards each two-argument call to
 * PresetExportUIKt.previewSectionEntry with all four ahead of the Composer and unboxed Integer.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class PresetExportModifierContentLambda implements Function2 {
    public final PresetExportUiState uiState;
    public final Modifier modifier;
    public final int flags;
    public final int mask;

    public PresetExportModifierContentLambda(PresetExportUiState presetExportUiState, Modifier modifier, int flags, int mask) {
        this.uiState = presetExportUiState;
        this.modifier = modifier;
        this.flags = flags;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The stored flags and mask stay the same across calls, and only the Composer and the
        // trailing Integer vary.
        return PresetExportUIKt.previewSectionEntry(this.uiState, this.modifier, this.flags, this.mask, (Composer) obj, ((Integer) obj2).intValue());
    }
}

/*
 * Captures an l4_2 value and forwards each two-argument call to
 * PresetExportUIKt.previewOverwriteDialogWrapper with it, the Composer and the unboxed Integer.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class PresetExportStateLambda implements Function2 {
    public final l4_2 state;

    public PresetExportStateLambda(l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unboxing a null Integer throws NullPointerException.
        return PresetExportUIKt.previewOverwriteDialogWrapper(this.state, (Composer) obj, ((Integer) obj2).intValue());
    }
}

/*
 * Casts its two arguments to Composer and Integer and forwards them after the captured state to
 * previewHomeScreenHostB, so mismatched argument types throw ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class ExportHandlerF1 implements Function2 {
    public final l4_2 state;

    public ExportHandlerF1(l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.previewHomeScreenHostB(this.state, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

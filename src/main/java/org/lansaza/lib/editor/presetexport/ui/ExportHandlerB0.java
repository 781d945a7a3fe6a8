/*
 * Holds one state reference. Each call casts its single argument to j0_2 and passes state and that
 * value to captureCoordinatesHost, so other argument types throw ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerB0 implements Function1 {
    public final l4_2 state;

    public ExportHandlerB0(l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.captureCoordinatesHost(this.state, (androidx.compose.ui.layout.j0_2) p0);
    }
}

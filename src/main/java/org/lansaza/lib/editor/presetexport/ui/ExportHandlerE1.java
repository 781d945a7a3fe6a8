/*
 * One-argument callback that casts its input to Boolean and passes it with the captured state to
 * writeRememberValueHost.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerE1 implements Function1 {
    public final l4_2 state;

    public ExportHandlerE1(l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.writeRememberValueHost(this.state, (Boolean) p0);
    }
}

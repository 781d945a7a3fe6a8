/*
 * Casts its argument to ExportEvent and passes it with the captured state to reduceAndStore; other
 * argument types throw ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerO0 implements Function1 {
    public final l4_2 state;

    public ExportHandlerO0(l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.reduceAndStore(this.state, (ExportEvent) p0);
    }
}

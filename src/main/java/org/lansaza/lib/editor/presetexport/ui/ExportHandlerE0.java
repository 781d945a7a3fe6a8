/*
 * Casts its arguments to Composer then Integer and passes them, after the captured state, to
 * rememberDialogHost; other argument types throw ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class ExportHandlerE0 implements Function2 {
    public final l4_2 state;

    public ExportHandlerE0(l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.rememberDialogHost(this.state, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

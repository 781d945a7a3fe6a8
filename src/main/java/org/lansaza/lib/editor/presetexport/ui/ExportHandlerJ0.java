/*
 * Casts its two arguments to Composer and Integer and forwards them after the captured state to
 * previewLogoutDialogContentHost, returning that call's result as-is.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class ExportHandlerJ0 implements Function2 {
    public final l4_2 state;

    public ExportHandlerJ0(l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.previewLogoutDialogContentHost(this.state, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

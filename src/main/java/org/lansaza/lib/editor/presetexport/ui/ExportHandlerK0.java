/*
 * Carries an int index fixed at construction and passes it, with the cast Composer and Integer
 * arguments, to previewLogoutDialogEntry.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function2;

public final class ExportHandlerK0 implements Function2 {
    public final int index;

    public ExportHandlerK0(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.previewLogoutDialogEntry(this.index, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

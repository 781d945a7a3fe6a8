/*
 * Stores an int index and, on each call, passes it, followed by the cast Composer and Integer, to
 * previewOverwriteDialogHost.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function2;

public final class ExportPanelP implements Function2 {
    public final int index;

    public ExportPanelP(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.previewOverwriteDialogHost(this.index, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

/*
 * Captures a label, an index, onEvent and a selected value. Each call passes those four in
 * declaration order, then the cast Composer and Integer, to sizeOptionHost; nothing here compares
 * index with selected.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ExportPanelN implements Function2 {
    public final String label;

    public final int index;

    public final Function1 onEvent;

    public final int selected;

    public ExportPanelN(String label, int index, Function1 onEvent, int selected) {
        this.label = label;
        this.index = index;
        this.onEvent = onEvent;
        this.selected = selected;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.sizeOptionHost(this.label, this.index, this.onEvent, this.selected, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

/*
 * One-argument callback that casts its input to Integer and hands it, with the captured onEvent,
 * to emitIntSelected.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerM implements Function1 {
    public final Function1 onEvent;

    public ExportHandlerM(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.emitIntSelected(this.onEvent, (Integer) p0);
    }
}

/*
 * Casts the first argument to Integer and the second to String, then forwards them with the
 * captured onEvent to emitPresetModeSelect; wrong types throw ClassCastException.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ExportHandlerC0 implements Function2 {
    public final Function1 onEvent;

    public ExportHandlerC0(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.emitPresetModeSelect(this.onEvent, (Integer) p0, (String) p1);
    }
}

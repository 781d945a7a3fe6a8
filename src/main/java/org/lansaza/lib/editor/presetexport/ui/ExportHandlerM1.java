/*
 * Casts its single argument to Boolean and forwards it with the captured onEvent to
 * emitProtectChangedWrapper, returning that result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerM1 implements Function1 {
    public final Function1 onEvent;

    public ExportHandlerM1(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.emitProtectChangedWrapper(this.onEvent, (Boolean) p0);
    }
}

/*
 * No-argument callback that hands the captured onEvent to emitBackEvent; nothing is computed here
 * beyond that single forwarding call.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExportHandlerH0 implements Function0 {
    public final Function1 onEvent;

    public ExportHandlerH0(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke() {
        return PresetExportScreen.emitBackEvent(this.onEvent);
    }
}

/*
 * No-argument callback that passes the onEvent captured at construction to emitBackAndLogoutHost
 * and returns that call's result unchanged.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExportHandlerG0 implements Function0 {
    public final Function1 onEvent;

    public ExportHandlerG0(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke() {
        return PresetExportScreen.emitBackAndLogoutHost(this.onEvent);
    }
}

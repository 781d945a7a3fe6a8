/*
 * Binds onEvent and an int index. On each two-argument call it casts to Composer and Integer and
 * forwards all four values, in that order, to logoutDialogHost.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ExportHandlerI0 implements Function2 {
    public final Function1 onEvent;

    public final int index;

    public ExportHandlerI0(Function1 onEvent, int index) {
        this.onEvent = onEvent;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.logoutDialogHost(this.onEvent, this.index, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

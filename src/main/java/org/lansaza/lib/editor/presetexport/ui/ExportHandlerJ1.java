/*
 * Holds only onEvent. Each invocation casts its arguments to Composer and Integer and passes them
 * after onEvent to scaffoldContentHost, returning the result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ExportHandlerJ1 implements Function2 {
    public final Function1 onEvent;

    public ExportHandlerJ1(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.scaffoldContentHost(this.onEvent, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

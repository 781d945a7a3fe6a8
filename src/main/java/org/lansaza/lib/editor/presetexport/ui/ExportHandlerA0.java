/*
 * Stateless callback that casts its argument to ExportEvent and passes it to ignoreUiEvent.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerA0 implements Function1 {

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.ignoreUiEvent((ExportEvent) p0);
    }
}

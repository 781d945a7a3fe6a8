/*
 * Stateless callback that casts its argument to ExportEvent and passes it to acknowledgeEvent.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class ExportHandlerQ implements Function1 {

    @Override
    public final Object invoke(Object p0) {
        return PresetExportScreen.acknowledgeEvent((ExportEvent) p0);
    }
}

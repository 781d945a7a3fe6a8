/*
 * Stores an int index. On each call it forwards that index plus the cast Composer and Integer
 * arguments to proWarningSectionHost.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function2;

public final class ExportHandlerL implements Function2 {
    public final int index;

    public ExportHandlerL(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.proWarningSectionHost(this.index, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

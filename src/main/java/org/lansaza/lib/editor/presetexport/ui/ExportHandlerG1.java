/*
 * Carries a fixed int index. On each call it passes that index, with the cast Composer and Integer
 * arguments, to previewHomeScreenHost.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function2;

public final class ExportHandlerG1 implements Function2 {
    public final int index;

    public ExportHandlerG1(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportScreen.previewHomeScreenHost(this.index, (androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}

/*
 * Adapts a one-argument function call into PresetExportUIKt.applyPreviewEvent, passing the held
 * l4_2 value first and the argument, cast to ExportEvent, second.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class PresetExportActionHandler implements Function1 {
    public final l4_2 state;

    public PresetExportActionHandler(l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        return PresetExportUIKt.applyPreviewEvent(this.state, (ExportEvent) obj);
    }
}

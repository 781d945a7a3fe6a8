/*
 * Turns a no-argument call into PresetExportUIKt.emitSelectionCleared on the captured event
 * callback and returns its result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PresetExportSupplier implements Function0 {
    public final Function1 onEvent;

    public PresetExportSupplier(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke() {
        return PresetExportUIKt.emitSelectionCleared(this.onEvent);
    }
}

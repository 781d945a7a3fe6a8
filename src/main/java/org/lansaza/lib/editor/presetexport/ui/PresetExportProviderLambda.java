/*
 * Turns a no-argument call into PresetExportUIKt.emitBackCloseHost on the captured event callback
 * and returns whatever that method returns.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PresetExportProviderLambda implements Function0 {
    public final Function1 onEvent;

    public PresetExportProviderLambda(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke() {
        return PresetExportUIKt.emitBackCloseHost(this.onEvent);
    }
}

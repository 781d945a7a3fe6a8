/*
 * Captures an event callback and forwards each two-argument call to PresetExportUIKt.topBarPreview
 * with that callback, the Composer and the unboxed Integer.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PresetExportRowLambda implements Function2 {
    public final Function1 onEvent;

    public PresetExportRowLambda(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A null Integer argument throws NullPointerException on unboxing.
        return PresetExportUIKt.topBarPreview(this.onEvent, (Composer) obj, ((Integer) obj2).intValue());
    }
}

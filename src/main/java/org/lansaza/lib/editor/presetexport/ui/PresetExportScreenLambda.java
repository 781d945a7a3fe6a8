/*
 * Holds no state and forwards each three-argument call to
 * PresetExportViewModel.placeholderPainter, casting the first argument to s0.n_2 and the others to
 * Composer and Integer.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class PresetExportScreenLambda implements Function3 {
    public PresetExportScreenLambda() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return PresetExportViewModel.placeholderPainter((s0.n_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}

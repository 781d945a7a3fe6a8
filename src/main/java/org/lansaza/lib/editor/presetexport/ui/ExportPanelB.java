/*
 * Stateless; on every call it fetches exportButtonContent from the PresetExportComposables
 * singleton and invokes it with m7_2, Composer and Integer.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.foundation.layout.m7_2;

import kotlin.jvm.functions.Function3;

public final class ExportPanelB implements Function3 {

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return PresetExportComposables.INSTANCE.getExportButtonContent().invoke((m7_2) p0, (androidx.compose.runtime.Composer) p1, (Integer) p2);
    }
}

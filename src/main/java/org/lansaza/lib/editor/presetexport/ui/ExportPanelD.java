/*
 * Stateless; casts its arguments to m7_2, Composer and Integer and passes them straight to the
 * static topAppBarContent, returning its result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.foundation.layout.m7_2;

import kotlin.jvm.functions.Function3;

public final class ExportPanelD implements Function3 {

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return PresetExportComposables.topAppBarContent((m7_2) p0, (androidx.compose.runtime.Composer) p1, (Integer) p2);
    }
}

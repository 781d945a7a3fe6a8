/*
 * Forwards each one-argument call, cast to Long, to PresetExportUIKt.setViewModelLong together
 * with the held PresetExportViewModel.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class PresetExportLongHandler implements Function1 {
    public final PresetExportViewModel viewModel;

    public PresetExportLongHandler(PresetExportViewModel presetExportViewModel) {
        this.viewModel = presetExportViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        // A null argument passes the Long cast unchanged.
        return PresetExportUIKt.setViewModelLong(this.viewModel, (Long) obj);
    }
}

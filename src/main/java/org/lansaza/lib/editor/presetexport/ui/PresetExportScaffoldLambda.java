/*
 * Captures a PresetExportViewModel, a yh value, three no-argument callbacks and two ints, and
 * forwards each two-argument call to PresetExportUIKt.viewModelScreen with all seven ahead of the
 * Composer and the unboxed Integer.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.material.yh;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PresetExportScaffoldLambda implements Function2 {
    public final PresetExportViewModel viewModel;
    public final yh scaffoldState;
    public final Function0 onNavigateBack;
    public final Function0 onSave;
    public final Function0 onReset;
    public final int flags;
    public final int mask;

    public PresetExportScaffoldLambda(PresetExportViewModel presetExportViewModel, yh scaffoldState, Function0 onNavigateBack, Function0 onSave, Function0 onReset, int flags, int mask) {
        this.viewModel = presetExportViewModel;
        this.scaffoldState = scaffoldState;
        this.onNavigateBack = onNavigateBack;
        this.onSave = onSave;
        this.onReset = onReset;
        this.flags = flags;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The captured values are passed in constructor order. The three Function0 callbacks share
        // one type, so swapping them would still compile but call the wrong handler.
        return PresetExportUIKt.viewModelScreen(this.viewModel, this.scaffoldState, this.onNavigateBack, this.onSave, this.onReset, this.flags, this.mask, (Composer) obj, ((Integer) obj2).intValue());
    }
}

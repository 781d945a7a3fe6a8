/*
 * Two-argument composable callback that captures a d0_2 modifier and two int flag values, then on
 * each invoke passes them, followed by the Composer and the invoke-time Integer flags, to
 * StoragePickerUIKt.ballPulseIndicator.
 */
package org.lansaza.lib.storagepicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class PickerModifierIndexComposable implements Function2 {
    public final androidx.compose.ui.d0_2 modifier;
    public final int changedFlags;
    public final int defaultFlags;

    public PickerModifierIndexComposable(androidx.compose.ui.d0_2 modifier, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return StoragePickerUIKt.ballPulseIndicator(modifier, changedFlags, defaultFlags, (Composer) composer, (Integer) changed);
    }
}

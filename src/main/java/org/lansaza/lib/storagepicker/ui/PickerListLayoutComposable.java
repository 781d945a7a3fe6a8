/*
 * Two-argument composable callback that captures a d0_2 modifier, a message List and two int flag
 * values at construction, then forwards them to StoragePickerUIKt.storagePickerErrors on each
 * invoke.
 */
package org.lansaza.lib.storagepicker.ui;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class PickerListLayoutComposable implements Function2 {
    public final androidx.compose.ui.d0_2 modifier;
    public final List messages;
    /**
     * The captured flags go ahead of the Composer and the invoke-time Integer, so
     * storagePickerErrors gets both the fixed values and the per-call change flags.
     */
    public final int changedFlags;
    public final int defaultFlags;

    public PickerListLayoutComposable(androidx.compose.ui.d0_2 modifier, List messages, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.messages = messages;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return StoragePickerUIKt.storagePickerErrors(modifier, messages, changedFlags, defaultFlags, (Composer) composer, (Integer) changed);
    }
}

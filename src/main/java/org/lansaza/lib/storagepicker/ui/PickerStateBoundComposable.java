/*
 * Two-argument composable callback that binds a StoragePickerState, an event handler and an int
 * flag value at construction. On each invoke it passes those three, followed by the Composer and
 * the invoke-time Integer flags, to StoragePickerUIKt.StoragePickerScaffold.
 */
package org.lansaza.lib.storagepicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PickerStateBoundComposable implements Function2 {
    public final StoragePickerState state;
    public final Function1 onEvent;
    public final int changedFlags;

    public PickerStateBoundComposable(StoragePickerState state, Function1 onEvent, int changedFlags) {
        this.state = state;
        this.onEvent = onEvent;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return StoragePickerUIKt.StoragePickerScaffold(state, onEvent, changedFlags, (Composer) composer, (Integer) changed);
    }
}

/*
 * Two-argument composable callback that keeps a List given at construction and, on each invoke,
 * passes it with the Composer and the Integer flags to
 * StoragePickerUIKt.storagePickerErrorMessages.
 */
package org.lansaza.lib.storagepicker.ui;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class PickerListComposable implements Function2 {
    /**
     * The constructor stores the caller's list reference directly, so later changes the caller
     * makes to that list are seen on the next invoke.
     */
    public final List messages;

    public PickerListComposable(List messages) {
        this.messages = messages;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return StoragePickerUIKt.storagePickerErrorMessages(messages, (Composer) composer, (Integer) changed);
    }
}

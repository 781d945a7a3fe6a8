/*
 * Two-argument composable callback that holds an int fixed at construction and, on each invoke,
 * passes it with the Composer and the Integer flags to
 * StoragePickerUIKt.previewStoragePickerMigration.
 */
package org.lansaza.lib.storagepicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class PickerIndexedComposable implements Function2 {
    public final int index;

    public PickerIndexedComposable(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return StoragePickerUIKt.previewStoragePickerMigration(index, (Composer) composer, (Integer) changed);
    }
}

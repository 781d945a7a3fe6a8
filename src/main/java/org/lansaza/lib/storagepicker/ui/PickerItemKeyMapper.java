/*
 * One-argument callback that casts its argument to StorageEntry and returns the result of
 * StoragePickerSingletons.noopPreviewClick for it.
 */
package org.lansaza.lib.storagepicker.ui;

import kotlin.jvm.functions.Function1;

public final class PickerItemKeyMapper implements Function1 {
    @Override
    public final Object invoke(Object value) {
        return StoragePickerSingletons.noopPreviewClick((StorageEntry) value);
    }
}

/*
 * One-argument callback that casts its argument to StorageEntry and returns the result of
 * StoragePickerSingletons.noopClick for it.
 */
package org.lansaza.lib.storagepicker.ui;

import kotlin.jvm.functions.Function1;

public final class PickerItemSelector implements Function1 {
    @Override
    public final Object invoke(Object value) {
        return StoragePickerSingletons.noopClick((StorageEntry) value);
    }
}

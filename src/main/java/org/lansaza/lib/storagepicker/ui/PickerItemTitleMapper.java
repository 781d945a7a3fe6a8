/*
 * One-argument callback that casts its argument to StorageEntry and returns the result of
 * StoragePickerSingletons.noopSwitchClick for it.
 */
package org.lansaza.lib.storagepicker.ui;

import kotlin.jvm.functions.Function1;

public final class PickerItemTitleMapper implements Function1 {
    @Override
    public final Object invoke(Object value) {
        return StoragePickerSingletons.noopSwitchClick((StorageEntry) value);
    }
}

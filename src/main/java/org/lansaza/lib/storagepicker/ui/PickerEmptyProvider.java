/*
 * Zero-argument callback that returns whatever StoragePickerUIKt.noop() returns, wherever a
 * Function0 is expected.
 */
package org.lansaza.lib.storagepicker.ui;

import kotlin.jvm.functions.Function0;

public final class PickerEmptyProvider implements Function0 {
    @Override
    public final Object invoke() {
        return StoragePickerUIKt.noop();
    }
}

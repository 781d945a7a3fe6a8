/*
 * Zero-argument callback that captures an event handler at construction and, when invoked, returns
 * the result of StoragePickerUIKt.skipEvent for it.
 */
package org.lansaza.lib.storagepicker.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PickerSupplierDelegate implements Function0 {
    public final Function1 onEvent;

    public PickerSupplierDelegate(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke() {
        return StoragePickerUIKt.skipEvent(onEvent);
    }
}

/*
 * Zero-argument callback that captures an event handler at construction and, on each invoke,
 * passes it to StoragePickerUIKt.selectFolderEvent and returns that result.
 */
package org.lansaza.lib.storagepicker.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PickerFactoryDelegate implements Function0 {
    public final Function1 onEvent;

    public PickerFactoryDelegate(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke() {
        return StoragePickerUIKt.selectFolderEvent(onEvent);
    }
}

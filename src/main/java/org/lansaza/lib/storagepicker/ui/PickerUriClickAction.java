/*
 * Zero-argument callback that binds an event handler and a Uri at construction and, when invoked,
 * returns the result of StoragePickerUIKt.rejectFolderEvent for that pair.
 */
package org.lansaza.lib.storagepicker.ui;

import android.net.Uri;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PickerUriClickAction implements Function0 {
    public final Function1 onEvent;
    public final Uri uri;

    public PickerUriClickAction(Function1 onEvent, Uri uri) {
        this.onEvent = onEvent;
        this.uri = uri;
    }

    @Override
    public final Object invoke() {
        return StoragePickerUIKt.rejectFolderEvent(onEvent, uri);
    }
}

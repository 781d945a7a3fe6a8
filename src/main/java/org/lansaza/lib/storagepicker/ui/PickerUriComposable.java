/*
 * Two-argument composable callback that captures a d0_2 modifier, a Uri, an event handler and two
 * int flag values. On each invoke it passes them in that order, followed by the Composer and the
 * invoke-time Integer flags, to StoragePickerUIKt.storagePickerDialog.
 */
package org.lansaza.lib.storagepicker.ui;

import android.net.Uri;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PickerUriComposable implements Function2 {
    public final androidx.compose.ui.d0_2 modifier;
    public final Uri uri;
    public final Function1 onEvent;
    public final int changedFlags;
    public final int defaultFlags;

    public PickerUriComposable(androidx.compose.ui.d0_2 modifier, Uri uri, Function1 onEvent, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.uri = uri;
        this.onEvent = onEvent;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return StoragePickerUIKt.storagePickerDialog(modifier, uri, onEvent, changedFlags, defaultFlags, (Composer) composer, (Integer) changed);
    }
}

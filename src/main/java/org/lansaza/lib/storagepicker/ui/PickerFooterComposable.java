/*
 * Two-argument callback that casts its arguments to a Composer and an Integer of change flags and
 * forwards them to StoragePickerSingletons.renderPreview, so other argument types fail with
 * ClassCastException.
 */
package org.lansaza.lib.storagepicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class PickerFooterComposable implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return StoragePickerSingletons.renderPreview((Composer) composer, (Integer) changed);
    }
}

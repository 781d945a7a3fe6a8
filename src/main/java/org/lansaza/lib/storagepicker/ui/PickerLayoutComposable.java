/*
 * Three-argument callback that casts its arguments to an m7_2 layout scope, a Composer and an
 * Integer of change flags, then forwards them to StoragePickerSingletons.renderPickFolderButton.
 */
package org.lansaza.lib.storagepicker.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class PickerLayoutComposable implements Function3 {
    @Override
    public final Object invoke(Object layoutScope, Object composer, Object changed) {
        return StoragePickerSingletons.renderPickFolderButton((m7_2) layoutScope, (Composer) composer, (Integer) changed);
    }
}

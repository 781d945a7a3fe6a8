/*
 * Two-argument callback that casts a Composer and an Integer of change flags and forwards them to
 * StoragePickerSingletons.renderSwitchOff.
 */
package org.lansaza.lib.storagepicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class PickerStateComposable implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return StoragePickerSingletons.renderSwitchOff((Composer) composer, (Integer) changed);
    }
}

/*
 * Adapts IconPickerSettings.mapper$lambda$5 to Kotlin's one-argument function type, so it can be
 * passed wherever a Function1 is expected.
 */
package org.lansaza.lib.iconpicker.icon.data;

import androidx.datastore.preferences.core.i_2;

import kotlin.jvm.functions.Function1;

public final class PreferencesMapper implements Function1 {

    public PreferencesMapper() {
    }

    @Override
    public final Object invoke(Object p0) {
        Object mapper$lambda$5;
        // The argument is cast to i_2 before forwarding, so any other type throws
        // ClassCastException.
        mapper$lambda$5 = IconPickerSettings.mapper$lambda$5((i_2) p0);
        return mapper$lambda$5;
    }
}

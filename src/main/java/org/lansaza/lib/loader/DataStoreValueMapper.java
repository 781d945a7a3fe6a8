/*
 * A stateless one-argument function that casts its argument and returns the result of
 * LoaderPresetSettings.fromPreferences on it.
 */
package org.lansaza.lib.loader;

import androidx.datastore.preferences.core.i_2;

import kotlin.jvm.functions.Function1;

public final class DataStoreValueMapper implements Function1 {
    public DataStoreValueMapper() {
    }

    @Override
    public final Object invoke(Object preferences) {
        return LoaderPresetSettings.fromPreferences((i_2)preferences);
    }
}

/*
 * A stateless one-argument function that casts its argument and returns
 * LoaderSettings.fromPreferences of it.
 */
package org.lansaza.lib.loader;

import androidx.datastore.preferences.core.i_2;

import kotlin.jvm.functions.Function1;

public final class DataStoreKeyMapper implements Function1 {
    public DataStoreKeyMapper() {
    }

    @Override
    public final Object invoke(Object preferences) {
        return LoaderSettings.fromPreferences((i_2)preferences);
    }
}

/*
 * Stateless mapper that casts its argument to DataStore Preferences and returns
 * FontStore.fromPreferences of it.
 */
package org.lansaza.lib.fontpicker.data;

import androidx.datastore.preferences.core.Preferences;

import kotlin.jvm.functions.Function1;

public final class FontPreferenceMapper implements Function1 {
    @Override
    public final Object invoke(final Object o) {
        return FontStore.fromPreferences((Preferences) o);
    }
}

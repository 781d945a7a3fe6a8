/*
 * Stateless mapper that casts its input to i_2, hands it to IconPackRepository.fromPreferences and
 * returns that result.
 */
package org.lansaza.lib.iconpicker.pack.data;

import androidx.datastore.preferences.core.i_2;

import kotlin.jvm.functions.Function1;

public final class PackDataMapper implements Function1 {
    @Override
    public final Object invoke(Object p1) {
        return IconPackRepository.fromPreferences((i_2) p1);
    }
}

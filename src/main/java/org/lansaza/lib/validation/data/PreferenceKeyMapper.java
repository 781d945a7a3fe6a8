/*
 * Adapts ValidationRepository.fromPreferences to a Kotlin Function1 by casting its single argument
 * to i_2 and returning that call's result.
 */
package org.lansaza.lib.validation.data;

import androidx.datastore.preferences.core.i_2;

import kotlin.jvm.functions.Function1;

public final class PreferenceKeyMapper implements Function1 {
    public PreferenceKeyMapper() {}

    @Override
    public final Object invoke(Object object) {
        return ValidationRepository.fromPreferences((i_2) object);
    }
}

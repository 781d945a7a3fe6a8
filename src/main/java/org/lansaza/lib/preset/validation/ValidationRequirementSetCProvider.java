/*
 * Wraps one of ValidationRequirementSet's constructor lambda helpers as a no-argument Kotlin
 * Function0.
 */
package org.lansaza.lib.preset.validation;

import kotlin.jvm.functions.Function0;

public final class ValidationRequirementSetCProvider implements Function0 {
    @Override
    public final Object invoke() {
        return ValidationRequirementSet._init_$lambda$2();
    }
}

/*
 * Wraps RequirementReason.Generic's listSerializer lambda helper as a no-argument Kotlin
 * Function0.
 */
package org.lansaza.lib.preset.validation;

import kotlin.jvm.functions.Function0;

public final class GenericNProvider implements Function0 {
    @Override
    public final Object invoke() {
        return RequirementReason.Generic.listSerializer$lambda$10();
    }
}

/*
 * Wraps RequirementReason.TouchUsage's listSerializer lambda helper as a no-argument Kotlin
 * Function0.
 */
package org.lansaza.lib.preset.validation;

import kotlin.jvm.functions.Function0;

public final class TouchUsageNProvider implements Function0 {
    @Override
    public final Object invoke() {
        return RequirementReason.TouchUsage.listSerializer$lambda$13();
    }
}

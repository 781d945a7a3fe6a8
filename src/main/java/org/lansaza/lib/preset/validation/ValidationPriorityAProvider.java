/*
 * Wraps ValidationPriority's constructor lambda helper as a no-argument Kotlin Function0.
 */
package org.lansaza.lib.preset.validation;

import kotlin.jvm.functions.Function0;

public final class ValidationPriorityAProvider implements Function0 {
    @Override
    public final Object invoke() {
        return ValidationPriority._init_$lambda$0();
    }
}

/*
 * Wraps RequirementReason.FunctionUsage's lambda helper as a Kotlin Function1 taking a String
 * argument.
 */
package org.lansaza.lib.preset.validation;

import kotlin.jvm.functions.Function1;

public final class FunctionUsageNFunction implements Function1 {
    @Override
    public final Object invoke(final Object o) {
        return RequirementReason.FunctionUsage.functionParamText$lambda$16((String) o);
    }
}

/*
 * Wraps RequirementReason.FunctionUsage's lambda helper as a no-argument Kotlin Function0.
 */
package org.lansaza.lib.preset.validation;

import kotlin.jvm.functions.Function0;

public final class FunctionUsageMProvider implements Function0 {
    @Override
    public final Object invoke() {
        return RequirementReason.FunctionUsage.functionParamText$lambda$15();
    }
}

/*
 * Adapts RequirementReason.TouchUsage.Companion.touchParamText as a Kotlin Function1 that casts
 * its argument to String.
 */
package org.lansaza.lib.preset.validation;

import kotlin.jvm.functions.Function1;

public final class TouchUsageMFunction implements Function1 {
    @Override
    public final Object invoke(final Object o) {
        return RequirementReason.TouchUsage.Companion.touchParamText((String) o);
    }
}

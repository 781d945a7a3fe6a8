/*
 * Wraps RequirementReason's constructor lambda helper as a no-argument Kotlin Function0.
 */
package org.lansaza.lib.preset.validation;

import kotlin.jvm.functions.Function0;

public final class RequirementReasonAProvider implements Function0 {
    @Override
    public final Object invoke() {
        return RequirementReason._init_$lambda$0();
    }
}

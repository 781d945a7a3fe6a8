/*
 * Wraps one of HardwareRequirement's constructor lambda helpers as a no-argument Kotlin Function0.
 */
package org.lansaza.lib.preset.validation;

import kotlin.jvm.functions.Function0;

public final class HardwareRequirementOProvider implements Function0 {
    @Override
    public final Object invoke() {
        return HardwareRequirement._init_$lambda$1();
    }
}

/*
 * Wraps one of PermissionRequirement's constructor lambda helpers as a no-argument Kotlin
 * Function0.
 */
package org.lansaza.lib.preset.validation;

import kotlin.jvm.functions.Function0;

public final class PermissionRequirementQProvider implements Function0 {
    @Override
    public final Object invoke() {
        return PermissionRequirement._init_$lambda$3();
    }
}

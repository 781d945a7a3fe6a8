/*
 * Holds a Context and passes it, together with each ValidationRequirement received, to
 * ValidationRequirementSet.validate$lambda$1, returning that call's result.
 */
package org.lansaza.lib.preset.validation;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class ValidationRequirementSetBFunction implements Function1 {
    public final Context context;

    public ValidationRequirementSetBFunction(final Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(final Object o) {
        return ValidationRequirementSet.validate$lambda$1(this.context, (ValidationRequirement) o);
    }
}

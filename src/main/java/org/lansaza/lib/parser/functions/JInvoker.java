/*
 * Binds a FitnessDataFunction into a Kotlin Function2 so that invoking it calls requireSleepName
 * on that instance.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class JInvoker implements Function2 {
    public final FitnessDataFunction function;

    public JInvoker(FitnessDataFunction fitnessDataFunction) {
        this.function = fitnessDataFunction;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a Context and p2 a ValidationRequirementSet, otherwise the casts throw
        // ClassCastException before requireSleepName runs.
        return FitnessDataFunction.requireSleepName(this.function, (Context) p1, (ValidationRequirementSet) p2);
    }
}

/*
 * Turns requireActivityName of a given FitnessDataFunction into a Kotlin Function2 value taking a
 * Context and a ValidationRequirementSet.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class KInvoker implements Function2 {
    public final FitnessDataFunction function;

    public KInvoker(FitnessDataFunction fitnessDataFunction) {
        this.function = fitnessDataFunction;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Casting happens before delegation, so an argument of the wrong type raises
        // ClassCastException instead of reaching requireActivityName.
        return FitnessDataFunction.requireActivityName(this.function, (Context) p1, (ValidationRequirementSet) p2);
    }
}

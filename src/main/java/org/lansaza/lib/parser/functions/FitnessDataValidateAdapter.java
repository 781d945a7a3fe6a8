/*
 * Exposes FitnessDataFunction's static requirement validation as a Kotlin two-argument function,
 * casting its arguments to Context and ValidationRequirementSet and returning the validation's
 * result unchanged.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class FitnessDataValidateAdapter implements Function2 {
    public final FitnessDataFunction owner;

    public FitnessDataValidateAdapter(FitnessDataFunction fitnessDataFunction) {
        this.owner = fitnessDataFunction;
    }

    @Override
    public final Object invoke(Object it, Object p1) {
        return FitnessDataFunction.validateRequirements(this.owner, (Context) it, (ValidationRequirementSet) p1);
    }
}

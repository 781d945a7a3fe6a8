/*
 * Exposes FitnessDataFunction's static requirement check as a Kotlin two-argument function,
 * casting its arguments to Context and ValidationRequirementSet and returning the check's result
 * unchanged.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class FitnessDataCheckAdapter implements Function2 {
    public final FitnessDataFunction owner;

    public FitnessDataCheckAdapter(FitnessDataFunction fitnessDataFunction) {
        this.owner = fitnessDataFunction;
    }

    @Override
    public final Object invoke(Object it, Object p1) {
        return FitnessDataFunction.checkRequirements(this.owner, (Context) it, (ValidationRequirementSet) p1);
    }
}

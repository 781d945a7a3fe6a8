/*
 * Wraps EFunction's static requirement check as a Kotlin two-argument function; the arguments are
 * cast to Context and ValidationRequirementSet before the call.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class EFunctionCheckAdapter implements Function2 {
    public final EFunction owner;

    public EFunctionCheckAdapter(EFunction eFunction) {
        this.owner = eFunction;
    }

    @Override
    public final Object invoke(Object it, Object p1) {
        return EFunction.checkRequirements(this.owner, (Context) it, (ValidationRequirementSet) p1);
    }
}

/*
 * Exposes RequirementSetEFunction's static checkRequirements as an untyped Kotlin Function2 that
 * is bound to one owner instance.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class RequirementSetEInvoker2 implements Function2 {
    public final RequirementSetEFunction owner;

    public RequirementSetEInvoker2(RequirementSetEFunction requirementSetEFunction) {
        this.owner = requirementSetEFunction;
    }

    @Override
    public final Object invoke(Object context, Object requirements) {
        // Argument order matters: the first argument must be a Context and the second a
        // ValidationRequirementSet, or the cast throws ClassCastException before checkRequirements
        // runs.
        return RequirementSetEFunction.checkRequirements(
            this.owner,
            (Context) context,
            (ValidationRequirementSet) requirements
        );
    }
}

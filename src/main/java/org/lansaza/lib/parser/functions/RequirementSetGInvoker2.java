/*
 * Wraps a RequirementSetGFunction as an untyped Kotlin Function2 whose invoke forwards to the
 * static RequirementSetGFunction.checkRequirements on the stored owner.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class RequirementSetGInvoker2 implements Function2 {
    public final RequirementSetGFunction owner;

    public RequirementSetGInvoker2(RequirementSetGFunction requirementSetGFunction) {
        this.owner = requirementSetGFunction;
    }

    @Override
    public final Object invoke(Object context, Object requirements) {
        // A Context is expected first and a ValidationRequirementSet second; swapping them or
        // passing other types throws ClassCastException at these casts.
        return RequirementSetGFunction.checkRequirements(
            this.owner,
            (Context) context,
            (ValidationRequirementSet) requirements);
    }
}

/*
 * Adapts AstroFunction's static requirement check into a Kotlin two-argument function, casting the
 * arguments to Context and ValidationRequirementSet and failing with ClassCastException otherwise.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class AstroCheckAdapter implements Function2 {
    public final AstroFunction owner;

    public AstroCheckAdapter(AstroFunction astroFunction) {
        this.owner = astroFunction;
    }

    @Override
    public final Object invoke(Object it, Object p1) {
        return AstroFunction.checkRequirements(this.owner, (Context) it, (ValidationRequirementSet) p1);
    }
}

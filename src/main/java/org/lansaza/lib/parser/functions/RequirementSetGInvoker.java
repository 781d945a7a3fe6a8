/*
 * Turns a ProStatus into an untyped Kotlin Function2 whose invoke delegates to the static
 * ProStatus.checkRequirements with the stored instance.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class RequirementSetGInvoker implements Function2 {
    public final ProStatus owner;

    public RequirementSetGInvoker(ProStatus proStatus) {
        this.owner = proStatus;
    }

    @Override
    public final Object invoke(Object context, Object requirements) {
        // The result is returned as Object, with no checking or conversion in this class.
        return ProStatus.checkRequirements(this.owner, (Context) context, (ValidationRequirementSet) requirements);
    }
}

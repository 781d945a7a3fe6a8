/*
 * Wraps an UnreadFunction as an untyped Kotlin Function2. Unlike RequirementSetEInvoker, which
 * holds the same owner type, its invoke routes to the static UnreadFunction.validateWhatsApp.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class RequirementSetHInvoker implements Function2 {
    public final UnreadFunction owner;

    public RequirementSetHInvoker(UnreadFunction unreadFunction) {
        this.owner = unreadFunction;
    }

    @Override
    public final Object invoke(Object context, Object requirements) {
        // The arguments are cast unchecked, so a non-Context first argument or a
        // non-ValidationRequirementSet second argument throws ClassCastException.
        return UnreadFunction.validateWhatsApp(
            this.owner,
            (Context) context,
            (ValidationRequirementSet) requirements
        );
    }
}

/*
 * Adapts UnreadFunction's static requirement validation into a Kotlin two-argument function,
 * casting the arguments to Context and ValidationRequirementSet before delegating.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class UnreadValidateAdapter implements Function2 {
    public final UnreadFunction owner;

    public UnreadValidateAdapter(UnreadFunction unreadFunction) {
        this.owner = unreadFunction;
    }

    @Override
    public final Object invoke(Object it, Object p1) {
        return UnreadFunction.validateRequirements(this.owner, (Context) it, (ValidationRequirementSet) p1);
    }
}

/*
 * Adapts UnreadFunction's static requirement check into a Kotlin two-argument function, casting
 * the arguments to Context and ValidationRequirementSet before delegating.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class UnreadCheckAdapter implements Function2 {
    public final UnreadFunction owner;

    public UnreadCheckAdapter(UnreadFunction unreadFunction) {
        this.owner = unreadFunction;
    }

    @Override
    public final Object invoke(Object it, Object p1) {
        return UnreadFunction.checkRequirements(this.owner, (Context) it, (ValidationRequirementSet) p1);
    }
}

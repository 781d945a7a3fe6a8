/*
 * Holds a Context and passes it, together with each ValidationRequirement received, to
 * ValidationResult.validate$lambda$0, returning that call's result.
 */
package org.lansaza.lib.preset.validation;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class ValidationResultAFunction implements Function1 {
    public final Context context;

    public ValidationResultAFunction(final Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(final Object o) {
        return ValidationResult.validate$lambda$0(this.context, (ValidationRequirement) o);
    }
}

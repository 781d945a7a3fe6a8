/*
 * Wraps a captured Function1 as a two-argument composable lambda that forwards it, with the
 * composer and change flags, to ValidationUIKt.invokeValidationUINavigationIcon.
 */
package org.lansaza.lib.validation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionContent implements Function2 {
    /**
     * Passed unchanged on every invocation.
     */
    public final Function1 mapper;

    public ActionContent(Function1 mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ValidationUIKt.invokeValidationUINavigationIcon(this.mapper, (Composer)composer, (Integer)changed);
    }
}

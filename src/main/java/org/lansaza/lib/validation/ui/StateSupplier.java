/*
 * Function0 that passes its captured Function1 to ValidationUIKt.invokeNotifyPrimaryEvent on each
 * call and returns that call's result.
 */
package org.lansaza.lib.validation.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateSupplier implements Function0 {
    public final Function1 mapper;

    public StateSupplier(Function1 mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object invoke() {
        return ValidationUIKt.invokeNotifyPrimaryEvent(this.mapper);
    }
}

/*
 * Function0 that passes its captured ValidationItem and Function1 to
 * ValidationUIKt.invokeNotifyFixIfUnfixed on each call and returns that call's result.
 */
package org.lansaza.lib.validation.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import requirements.ValidationItem;

public final class ViewModelSupplier implements Function0 {
    public final ValidationItem viewModel;
    public final Function1 mapper;

    public ViewModelSupplier(ValidationItem viewModel, Function1 mapper) {
        this.viewModel = viewModel;
        this.mapper = mapper;
    }

    @Override
    public final Object invoke() {
        return ValidationUIKt.invokeNotifyFixIfUnfixed(this.viewModel, this.mapper);
    }
}

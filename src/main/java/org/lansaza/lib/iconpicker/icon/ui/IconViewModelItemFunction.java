/*
 * Binds the view model to IconPickerUIKt.handleEventEntry$lambda$4, giving a one-argument function
 * that casts its argument to IconItem, forwards both and returns the result.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;

public final class IconViewModelItemFunction implements Function1 {

    public IconViewModelItemFunction(IconPickerViewModel viewModel0) {
        this.viewModel = viewModel0;
    }

    @Override
    public final Object invoke(Object p0) {
        Object handleEventEntry$lambda$4;
        handleEventEntry$lambda$4 = IconPickerUIKt.handleEventEntry$lambda$4(this.viewModel, (IconItem) p0);
        return handleEventEntry$lambda$4;
    }

    public final IconPickerViewModel viewModel;
}

/*
 * Binds the view model and a Context so that a LicenseListener argument can be passed together
 * with both to IconPackPickerUI.dispatchEvent.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class PackClickMapper implements Function1 {
    public final Context context;
    public final IconPackPickerViewModel viewModel;

    /**
     * The view model is the first parameter and the Context the second, the reverse of the field
     * declaration order.
     */
    public PackClickMapper(IconPackPickerViewModel iconPackPickerViewModel, Context context) {
        this.viewModel = iconPackPickerViewModel;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p1) {
        return IconPackPickerUI.dispatchEvent(this.viewModel, this.context, (LicenseListener) p1);
    }
}

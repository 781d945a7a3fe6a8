/*
 * Same layout as ViewModelHolder: a kept IconPickerViewModel-typed field plus the view model's
 * fully qualified class name string.
 */
package org.lansaza.lib.iconpicker.icon.ui;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class ViewModelHolderAlt {

    @dagger.internal.KeepFieldType
    static IconPickerViewModel injectedViewModel;

    public static String viewModelClassName = "org.lansaza.lib.iconpicker.icon.ui.IconPickerViewModel";
}

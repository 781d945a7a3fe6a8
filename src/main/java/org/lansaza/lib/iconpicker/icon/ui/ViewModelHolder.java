/*
 * Dagger marker class holding an IconPickerViewModel-typed field and the view model's fully
 * qualified class name as a string.
 */
package org.lansaza.lib.iconpicker.icon.ui;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class ViewModelHolder {

    @dagger.internal.KeepFieldType
    static IconPickerViewModel injectedViewModel;

    public static String viewModelClassName = "org.lansaza.lib.iconpicker.icon.ui.IconPickerViewModel";
}

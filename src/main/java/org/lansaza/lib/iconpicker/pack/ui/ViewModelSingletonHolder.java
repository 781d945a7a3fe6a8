/*
 * Same layout as PackViewModelHolder: a static IconPackPickerViewModel field plus that view
 * model's class name as a string.
 */
package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class ViewModelSingletonHolder {

    @dagger.internal.KeepFieldType
    static IconPackPickerViewModel instance;
    public static String viewModelClassName = "org.lansaza.lib.iconpicker.pack.ui.IconPackPickerViewModel";
}

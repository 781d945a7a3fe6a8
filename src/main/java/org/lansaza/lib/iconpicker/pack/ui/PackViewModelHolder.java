/*
 * Holds a static IconPackPickerViewModel field and the fully qualified name of that view model
 * class as a string.
 */
package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class PackViewModelHolder {

    @dagger.internal.KeepFieldType
    static IconPackPickerViewModel instance;
    public static String viewModelClassName = "org.lansaza.lib.iconpicker.pack.ui.IconPackPickerViewModel";
}

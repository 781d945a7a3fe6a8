/*
 * Empty marker class placing the IconPackPickerViewModel BindsModule in ViewModelComponent; its
 * KeyModule is listed separately for ActivityRetainedComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ViewModelComponent"},
    modules = "org.lansaza.lib.iconpicker.pack.ui.IconPackPickerViewModel_HiltModules.BindsModule"
)
public class IconPackPickerViewModelBindsModule {
}

/*
 * Empty marker class placing the IconPickerViewModel BindsModule in ViewModelComponent; its
 * KeyModule is listed separately for ActivityRetainedComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ViewModelComponent"},
    modules = "org.lansaza.lib.iconpicker.icon.ui.IconPickerViewModel_HiltModules.BindsModule"
)
public class IconPickerViewModelBindsModule {
}

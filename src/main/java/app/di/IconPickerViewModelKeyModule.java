/*
 * Empty marker class placing the IconPickerViewModel KeyModule in ActivityRetainedComponent, apart
 * from its BindsModule in ViewModelComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityRetainedComponent"},
    modules = "org.lansaza.lib.iconpicker.icon.ui.IconPickerViewModel_HiltModules.KeyModule"
)
public class IconPickerViewModelKeyModule {
}

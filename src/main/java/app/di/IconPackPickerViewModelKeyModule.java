/*
 * Empty marker class placing the IconPackPickerViewModel KeyModule in ActivityRetainedComponent,
 * apart from its BindsModule in ViewModelComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityRetainedComponent"},
    modules = "org.lansaza.lib.iconpicker.pack.ui.IconPackPickerViewModel_HiltModules.KeyModule"
)
public class IconPackPickerViewModelKeyModule {
}

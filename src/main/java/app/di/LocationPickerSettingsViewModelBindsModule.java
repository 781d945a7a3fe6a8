/*
 * Empty marker class placing the LocationPickerSettingsViewModel BindsModule, from
 * lib.appsettings, in ViewModelComponent; its KeyModule is listed separately.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ViewModelComponent"},
    modules = "org.lansaza.lib.appsettings.viewmodel.LocationPickerSettingsViewModel_HiltModules.BindsModule"
)
public class LocationPickerSettingsViewModelBindsModule {
}

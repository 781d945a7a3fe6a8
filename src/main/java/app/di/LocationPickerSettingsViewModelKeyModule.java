/*
 * Empty marker class placing the LocationPickerSettingsViewModel KeyModule, from lib.appsettings,
 * in ActivityRetainedComponent; its BindsModule is listed separately.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityRetainedComponent"},
    modules = "org.lansaza.lib.appsettings.viewmodel.LocationPickerSettingsViewModel_HiltModules.KeyModule"
)
public class LocationPickerSettingsViewModelKeyModule {
}

/*
 * Empty marker class naming the LocationPickerSettingsActivity generated injector as an entry
 * point of ActivityComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    entryPoints = "org.lansaza.app.LocationPickerSettingsActivity_GeneratedInjector"
)
public class LocationPickerSettingsActivityEntryPoint {
}

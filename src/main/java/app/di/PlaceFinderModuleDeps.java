/*
 * Empty marker class listing PlaceFinderModule, from lib.appsettings.utils, for
 * SingletonComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.lib.appsettings.utils.PlaceFinderModule"
)
public class PlaceFinderModuleDeps {
}

/*
 * Empty marker class naming the BaseSettingsActivity generated injector as an ActivityComponent
 * entry point.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    entryPoints = "org.lansaza.app.BaseSettingsActivity_GeneratedInjector"
)
public class BaseSettingsActivityEntryPoint {
}

/*
 * Empty marker class naming the IconPickerActivity generated injector as an ActivityComponent
 * entry point.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    entryPoints = "org.lansaza.app.IconPickerActivity_GeneratedInjector"
)
public class IconPickerActivityEntryPoint {
}

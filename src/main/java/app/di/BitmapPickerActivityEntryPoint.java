/*
 * Empty marker class naming the BitmapPickerActivity generated injector as an ActivityComponent
 * entry point.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    entryPoints = "org.lansaza.app.BitmapPickerActivity_GeneratedInjector"
)
public class BitmapPickerActivityEntryPoint {
}

/*
 * Empty marker class naming the LoaderPresetListActivity generated injector as an
 * ActivityComponent entry point.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    entryPoints = "org.lansaza.app.LoaderPresetListActivity_GeneratedInjector"
)
public class LoaderPresetListActivityEntryPoint {
}

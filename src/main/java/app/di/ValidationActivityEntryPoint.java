/*
 * Empty marker class naming the ValidationActivity generated injector as an ActivityComponent
 * entry point.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    entryPoints = "org.lansaza.app.ValidationActivity_GeneratedInjector"
)
public class ValidationActivityEntryPoint {
}

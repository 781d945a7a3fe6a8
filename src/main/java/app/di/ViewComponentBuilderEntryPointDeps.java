/*
 * Empty marker class naming the ViewComponentBuilderEntryPoint of ViewComponentManager as an entry
 * point of ActivityComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    entryPoints = "dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint"
)
public class ViewComponentBuilderEntryPointDeps {
}

/*
 * Empty marker class naming the ViewWithFragmentComponentBuilderEntryPoint of ViewComponentManager
 * as an entry point of FragmentComponent, not ActivityComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.FragmentComponent"},
    entryPoints = "dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint"
)
public class ViewWithFragmentComponentBuilderEntryPointDeps {
}

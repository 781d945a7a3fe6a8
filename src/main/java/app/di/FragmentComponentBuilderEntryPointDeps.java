/*
 * Empty marker class naming the FragmentComponentBuilderEntryPoint of FragmentComponentManager as
 * an entry point of ActivityComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    entryPoints = "dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint"
)
public class FragmentComponentBuilderEntryPointDeps {
}

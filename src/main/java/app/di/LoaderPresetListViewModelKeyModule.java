/*
 * Empty marker class placing the LoaderPresetListViewModel KeyModule in ActivityRetainedComponent,
 * apart from its BindsModule in ViewModelComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityRetainedComponent"},
    modules = "org.lansaza.lib.loader.viewmodel.LoaderPresetListViewModel_HiltModules.KeyModule"
)
public class LoaderPresetListViewModelKeyModule {
}

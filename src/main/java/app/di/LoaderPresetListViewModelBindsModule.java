/*
 * Empty marker class placing the LoaderPresetListViewModel BindsModule in ViewModelComponent; its
 * KeyModule is listed separately for ActivityRetainedComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ViewModelComponent"},
    modules = "org.lansaza.lib.loader.viewmodel.LoaderPresetListViewModel_HiltModules.BindsModule"
)
public class LoaderPresetListViewModelBindsModule {
}

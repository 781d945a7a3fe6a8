/*
 * Empty marker class placing the PresetImportViewModel BindsModule, from lib.loader, in
 * ViewModelComponent; its KeyModule is listed separately.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ViewModelComponent"},
    modules = "org.lansaza.lib.loader.presetimport.ui.PresetImportViewModel_HiltModules.BindsModule"
)
public class PresetImportViewModelBindsModule {
}

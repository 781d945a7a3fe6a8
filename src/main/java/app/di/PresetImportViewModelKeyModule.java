/*
 * Empty marker class placing the PresetImportViewModel KeyModule, from lib.loader, in
 * ActivityRetainedComponent; its BindsModule is listed separately.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityRetainedComponent"},
    modules = "org.lansaza.lib.loader.presetimport.ui.PresetImportViewModel_HiltModules.KeyModule"
)
public class PresetImportViewModelKeyModule {
}

/*
 * Empty marker class placing the PresetExportViewModel BindsModule in ViewModelComponent; its
 * KeyModule is listed separately for ActivityRetainedComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ViewModelComponent"},
    modules = "org.lansaza.lib.editor.presetexport.ui.PresetExportViewModel_HiltModules.BindsModule"
)
public class PresetExportViewModelBindsModule {
}

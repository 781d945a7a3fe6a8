/*
 * Empty marker class placing the PresetExportViewModel KeyModule in ActivityRetainedComponent,
 * apart from its BindsModule in ViewModelComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityRetainedComponent"},
    modules = "org.lansaza.lib.editor.presetexport.ui.PresetExportViewModel_HiltModules.KeyModule"
)
public class PresetExportViewModelKeyModule {
}

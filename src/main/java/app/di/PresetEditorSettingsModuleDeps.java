/*
 * Empty marker class listing PresetEditorSettingsModule, from lib.editor.settings, for
 * SingletonComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.lib.editor.settings.PresetEditorSettingsModule"
)
public class PresetEditorSettingsModuleDeps {
}

package app.di;

import s9.ComponentInstall;

/**
 * The editor activity's injector lives under org.lansaza.lib.editor, not org.lansaza.app.
 */
@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    entryPoints = "org.lansaza.lib.editor.EditorActivity_GeneratedInjector"
)
public class EditorActivityEntryPoint {
}

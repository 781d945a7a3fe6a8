/*
 * Empty marker class listing FileScannerModule as a module for ActivityComponent, not
 * SingletonComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    modules = "org.lansaza.storage.FileScannerModule"
)
public class FileScannerModuleDeps {
}

/*
 * Empty marker class listing IconPackPickerModule, from the pack.di package, for
 * SingletonComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.lib.iconpicker.pack.di.IconPackPickerModule"
)
public class IconPackPickerModuleDeps {
}

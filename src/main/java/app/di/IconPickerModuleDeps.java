/*
 * Empty marker class listing IconPickerModule, from the icon.di package, for SingletonComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.lib.iconpicker.icon.di.IconPickerModule"
)
public class IconPickerModuleDeps {
}

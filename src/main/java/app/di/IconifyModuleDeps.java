/*
 * Empty marker class listing IconifyModule as a SingletonComponent module.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.feature.icons.iconify.IconifyModule"
)
public class IconifyModuleDeps {
}

/*
 * Empty marker class listing IcomoonModule as a module for ActivityComponent, not
 * SingletonComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    modules = "org.lansaza.feature.icons.icomoon.IcomoonModule"
)
public class IcomoonModuleDeps {
}

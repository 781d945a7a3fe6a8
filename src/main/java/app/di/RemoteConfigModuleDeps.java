/*
 * Empty marker class listing RemoteConfigModule as a module of SingletonComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.lib.remoteconfig.RemoteConfigModule"
)
public class RemoteConfigModuleDeps {
}

/*
 * Empty marker class naming RemoteConfigEntryPoint as an entry point of SingletonComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    entryPoints = "org.lansaza.lib.remoteconfig.RemoteConfigEntryPoint"
)
public class RemoteConfigEntryPointDeps {
}

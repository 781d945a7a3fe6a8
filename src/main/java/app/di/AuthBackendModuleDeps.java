/*
 * Empty marker class listing AuthBackendModule as a SingletonComponent module.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.feature.auth.AuthBackendModule"
)
public class AuthBackendModuleDeps {
}

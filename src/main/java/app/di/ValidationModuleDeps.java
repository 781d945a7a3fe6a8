/*
 * Empty marker class listing ValidationModule as a SingletonComponent module.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.lib.validation.di.ValidationModule"
)
public class ValidationModuleDeps {
}

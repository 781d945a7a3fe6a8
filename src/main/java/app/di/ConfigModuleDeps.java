/*
 * Empty marker class listing org.lansaza.config.ConfigModule as a SingletonComponent module.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.config.ConfigModule"
)
public class ConfigModuleDeps {
}

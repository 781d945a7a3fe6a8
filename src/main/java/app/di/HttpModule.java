/*
 * Empty marker class listing org.lansaza.http.HTTPModule, spelled in capitals, for
 * SingletonComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.http.HTTPModule"
)
public class HttpModule {
}

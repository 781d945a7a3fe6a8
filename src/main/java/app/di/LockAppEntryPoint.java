/*
 * Empty marker class naming the LockApp generated injector as a SingletonComponent entry point.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    entryPoints = "org.lansaza.lockscreen.LockApp_GeneratedInjector"
)
public class LockAppEntryPoint {
}

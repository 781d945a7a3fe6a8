/*
 * Empty marker class naming the FitnessService generated injector as a ServiceComponent entry
 * point.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ServiceComponent"},
    entryPoints = "org.lansaza.lib.services.FitnessService_GeneratedInjector"
)
public class FitnessServiceEntryPoint {
}

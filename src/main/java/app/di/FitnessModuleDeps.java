/*
 * Empty marker class listing FitnessModule as a SingletonComponent module.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.feature.fitness.FitnessModule"
)
public class FitnessModuleDeps {
}

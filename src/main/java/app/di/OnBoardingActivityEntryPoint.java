/*
 * Empty marker class naming the OnBoardingActivity generated injector as an ActivityComponent
 * entry point.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityComponent"},
    entryPoints = "org.lansaza.app.OnBoardingActivity_GeneratedInjector"
)
public class OnBoardingActivityEntryPoint {
}

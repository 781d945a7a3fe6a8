/*
 * Empty marker class placing the ValidationViewModel KeyModule in ActivityRetainedComponent, apart
 * from its BindsModule in ViewModelComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityRetainedComponent"},
    modules = "org.lansaza.lib.validation.ui.ValidationViewModel_HiltModules.KeyModule"
)
public class ValidationViewModelKeyModule {
}

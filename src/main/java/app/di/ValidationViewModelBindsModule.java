/*
 * Empty marker class placing the ValidationViewModel BindsModule in ViewModelComponent; its
 * KeyModule is listed separately for ActivityRetainedComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ViewModelComponent"},
    modules = "org.lansaza.lib.validation.ui.ValidationViewModel_HiltModules.BindsModule"
)
public class ValidationViewModelBindsModule {
}

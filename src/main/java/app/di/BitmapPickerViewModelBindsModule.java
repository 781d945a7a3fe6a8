/*
 * Empty marker class placing the BitmapPickerViewModel BindsModule in ViewModelComponent; its
 * KeyModule is listed separately for ActivityRetainedComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ViewModelComponent"},
    modules = "org.lansaza.lib.bitmappicker.ui.BitmapPickerViewModel_HiltModules.BindsModule"
)
public class BitmapPickerViewModelBindsModule {
}

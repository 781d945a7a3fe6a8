/*
 * Empty marker class placing the BitmapPickerViewModel KeyModule in ActivityRetainedComponent,
 * apart from its BindsModule in ViewModelComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityRetainedComponent"},
    modules = "org.lansaza.lib.bitmappicker.ui.BitmapPickerViewModel_HiltModules.KeyModule"
)
public class BitmapPickerViewModelKeyModule {
}

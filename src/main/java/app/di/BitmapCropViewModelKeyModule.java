/*
 * Empty marker class placing the BitmapCropViewModel KeyModule in ActivityRetainedComponent, apart
 * from its BindsModule in ViewModelComponent.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.android.components.ActivityRetainedComponent"},
    modules = "org.lansaza.lib.bitmapcrop.ui.BitmapCropViewModel_HiltModules.KeyModule"
)
public class BitmapCropViewModelKeyModule {
}

/*
 * Registers BitmapCropViewModel with Hilt through two nested modules. The one installed in
 * ActivityRetainedComponent contributes true to the view model key set. The one installed in
 * ViewModelComponent binds the view model as a ViewModel in the Hilt view model map. Both use
 * @LazyClassKey(BitmapCropViewModel.class), so the two entries share one key.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.lifecycle.ViewModel;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(topLevelClass = BitmapCropViewModel.class)
public final class BitmapCropViewModelModule {

    /**
     * Private so the outer class, which only groups the two modules, cannot be created from
     * outside.
     */
    private BitmapCropViewModelModule() {
    }

    // Marks the view model key as present in the Hilt view model key set.
    @Module
    @InstallIn(ActivityRetainedComponent.class)
    public static final class ViewModelEnabledModule {
        private ViewModelEnabledModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(BitmapCropViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provideEnabled() {
            return true;
        }
    }

    // Binds the view model into the Hilt view model map.
    @Module
    @InstallIn(ViewModelComponent.class)
    public abstract static class BitmapCropBindingModule {
        private BitmapCropBindingModule() {
        }

        @Binds
        @IntoMap
        @LazyClassKey(BitmapCropViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bind(BitmapCropViewModel viewModel);
    }
}

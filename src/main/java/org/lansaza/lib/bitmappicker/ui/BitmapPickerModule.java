/*
 * Registers BitmapPickerViewModel with Hilt through two nested Dagger modules that use the same
 * LazyClassKey. The module in ActivityRetainedComponent puts the class into the HiltViewModelMap
 * key set. The module in ViewModelComponent binds the injected instance into the ViewModel map
 * under that key, so a lookup by key finds the binding.
 */
package org.lansaza.lib.bitmappicker.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = BitmapPickerViewModel.class)
public final class BitmapPickerModule {
    private BitmapPickerModule() {
    }

    @Module
    @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class SavedStateFlagModule {
        private SavedStateFlagModule() {
        }

        // Registers the view model in the Hilt view model key set
        @Provides
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(BitmapPickerViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean enabled() {
            return true;
        }
    }

    @Module
    @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public abstract static class ViewModelBindingModule {
        private ViewModelBindingModule() {
        }

        /**
         * Binds the concrete view model as a plain ViewModel, so no provider body is needed;
         * Dagger supplies the injected instance.
         */
        @Binds
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(BitmapPickerViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(BitmapPickerViewModel viewModel);
    }
}

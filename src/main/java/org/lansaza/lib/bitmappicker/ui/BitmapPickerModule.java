package org.lansaza.lib.bitmappicker.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * Holds the Hilt modules that register BitmapPickerViewModel. The private constructor keeps this
 * holder from being instantiated.
 */
@b9.a_2(topLevelClass = BitmapPickerViewModel.class)
public final class BitmapPickerModule {
    private BitmapPickerModule() {
    }

    @Module
    @InstallIn(t8.b_2.class)
    public static final class SavedStateFlagModule {
        private SavedStateFlagModule() {
        }

        // Registers the view model in the Hilt view model key set
        @Provides
        @q9.d_2
        @q9.f_2(BitmapPickerViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean enabled() {
            // The value is a constant true. The entry is keyed on BitmapPickerViewModel.
            return true;
        }
    }

    /**
     * Binds BitmapPickerViewModel into the Hilt view model map under its own class key.
     */
    @Module
    @InstallIn(t8.f_2.class)
    public abstract static class ViewModelBindingModule {
        private ViewModelBindingModule() {
        }

        @Binds
        @q9.d_2
        @q9.f_2(BitmapPickerViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(BitmapPickerViewModel viewModel);
    }
}

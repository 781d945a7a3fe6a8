package org.lansaza.lib.iconpicker.pack.ui;

import androidx.lifecycle.h2_2;

@b9.a_2(topLevelClass = IconPackPickerViewModel.class)
public final class IconPackViewModelModule {
    /**
     * A container only; the private constructor prevents instances.
     */
    private IconPackViewModelModule() {}

    @dagger.h_2
    @dagger.hilt.e_2(t8.b_2.class)
    public static final class HiltFlagModule {
        private HiltFlagModule() {}

        @dagger.i_2
        @q9.d_2
        @q9.f_2(IconPackPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.f_2.a_2
        public static boolean isEnabled() {
            // Always true, so this keyed flag for IconPackPickerViewModel is never off.
            return true;
        }
    }

    @dagger.h_2
    @dagger.hilt.e_2(t8.f_2.class)
    public abstract static class ViewModelBindingModule {
        private ViewModelBindingModule() {}

        /**
         * Abstract method with no body. Only its annotations define what it registers.
         */
        @dagger.a_2
        @q9.d_2
        @q9.f_2(IconPackPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.f_2
        public abstract h2_2 bindFactory(IconPackPickerViewModel iconPackPickerViewModel);
    }
}

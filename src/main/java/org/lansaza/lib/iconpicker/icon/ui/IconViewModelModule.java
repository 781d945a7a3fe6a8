package org.lansaza.lib.iconpicker.icon.ui;

import androidx.lifecycle.h2_2;

@b9.a_2(topLevelClass = IconPickerViewModel.class)
public final class IconViewModelModule {

    @dagger.h_2
    @dagger.hilt.e_2(t8.b_2.class)
    public static final class ViewModelProvidesModule {

        private ViewModelProvidesModule() {
        }

        /**
         * Returns true unconditionally; IconViewModelEnabledFactory passes this value on
         * unchanged.
         */
        @dagger.i_2
        @q9.d_2
        @q9.f_2(IconPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.f_2.a_2
        public static boolean provideEnabled() {
            return true;
        }
    }

    @dagger.h_2
    @dagger.hilt.e_2(t8.f_2.class)
    public abstract static class ViewModelBindsModule {

        private ViewModelBindsModule() {
        }

        /**
         * Has no body; maps the IconPickerViewModel parameter to the h2_2 return type.
         */
        @dagger.a_2
        @q9.d_2
        @q9.f_2(IconPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.f_2
        public abstract h2_2 bindViewModel(IconPickerViewModel viewModel);
    }

    /**
     * Private constructor: the outer class only holds the nested modules.
     */
    private IconViewModelModule() {
    }
}

/*
 * Hilt modules that register IconPickerViewModel under its LazyClassKey in two maps.
 * ViewModelProvidesModule, installed in ActivityRetainedComponent, contributes a true entry to the
 * HiltViewModelMap key set. ViewModelBindsModule, installed in ViewModelComponent, binds
 * IconPickerViewModel into the HiltViewModelMap as a ViewModel under the same class key.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.lifecycle.ViewModel;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = IconPickerViewModel.class)
public final class IconViewModelModule {

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class ViewModelProvidesModule {

        /**
         * The private constructor keeps this holder from being instantiated, since its only
         * provider method is static.
         */
        private ViewModelProvidesModule() {
        }

        @dagger.Provides
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(IconPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        public static boolean provideEnabled() {
            return true;
        }
    }

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public abstract static class ViewModelBindsModule {

        /**
         * The private constructor blocks direct instantiation, leaving the abstract binding for
         * Dagger to read.
         */
        private ViewModelBindsModule() {
        }

        /**
         * Has no body; maps the IconPickerViewModel parameter to the ViewModel return type.
         */
        @dagger.Binds
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(IconPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        public abstract ViewModel bindViewModel(IconPickerViewModel viewModel);
    }

    /**
     * The outer class only groups the two modules and is never instantiated.
     */
    private IconViewModelModule() {
    }
}

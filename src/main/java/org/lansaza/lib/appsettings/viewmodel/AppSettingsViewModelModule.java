/*
 * Two nested modules register LocationViewModel with Hilt's view model support. One adds
 * LocationViewModel's key to the key set, and the other binds the view model itself into the
 * ViewModel map under the same key. Each module is installed in a different component.
 */
package org.lansaza.lib.appsettings.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;

/**
 * Hilt bindings that register {@link LocationViewModel} in the view model map.
 */
@OriginatingElement(topLevelClass = LocationViewModel.class)
public final class AppSettingsViewModelModule {

    /**
     * The private constructor means the outer class cannot be instantiated; it only groups the
     * nested modules.
     */
    private AppSettingsViewModelModule() {
    }

    @Module
    @InstallIn(y8.b_2.class)
    public static final class EnabledModule {

        private EnabledModule() {
        }

        @Provides
        @HiltViewModelMap.KeySet
        @IntoMap
        @v9.f_2(LocationViewModel.class)
        public static boolean isEnabled() {
            // The constant true is the value stored against LocationViewModel's key in the key
            // set.
            return true;
        }

    }

    @Module
    @InstallIn(y8.f_2.class)
    public abstract static class ViewModelBindingModule {

        private ViewModelBindingModule() {
        }

        /**
         * The bound LocationViewModel is returned as a ViewModel, so the map holds it under the
         * shared key.
         */
        @Binds
        @IntoMap
        @HiltViewModelMap
        @v9.f_2(LocationViewModel.class)
        public abstract ViewModel bindViewModel(LocationViewModel vm);

    }
}

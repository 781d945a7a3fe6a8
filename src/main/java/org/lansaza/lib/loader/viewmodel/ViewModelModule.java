/*
 * Hilt modules that register LoaderViewModel for injection. One puts a true flag into the
 * ViewModel key set of the activity-retained component. The other binds LoaderViewModel into the
 * ViewModel map of the ViewModel component. Both entries are keyed lazily by the LoaderViewModel
 * class.
 */
package org.lansaza.lib.loader.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(topLevelClass = LoaderViewModel.class)
public final class ViewModelModule {
    private ViewModelModule() {
    }

    @Module
    @InstallIn(ActivityRetainedComponent.class)
    public static final class ViewModelFlagModule {
        private ViewModelFlagModule() {
        }

        @LazyClassKey(LoaderViewModel.class)
        @Provides
        @IntoMap
        @HiltViewModelMap.KeySet
        public static boolean provideFlag() {
            return true;
        }
    }

    @Module
    @InstallIn(ViewModelComponent.class)
    public abstract static class ViewModelBindingModule {
        private ViewModelBindingModule() {
        }

        @LazyClassKey(LoaderViewModel.class)
        @Binds
        @IntoMap
        @HiltViewModelMap
        public abstract ViewModel bindFactory(LoaderViewModel viewModel);
    }
}

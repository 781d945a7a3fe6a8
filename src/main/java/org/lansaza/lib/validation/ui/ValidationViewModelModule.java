package org.lansaza.lib.validation.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass=ValidationViewModel.class)
public final class ValidationViewModelModule {
    private ValidationViewModelModule() {
    }

    @Module
    @InstallIn(value={dagger.hilt.android.components.ActivityRetainedComponent.class})
    public static final class ProvidesModule {
        private ProvidesModule() {
        }

        // Registers ValidationViewModel in Hilt's view-model key set. The map value is always true.
        @Provides
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(ValidationViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            return true;
        }
    }

    @Module
    @InstallIn(value={dagger.hilt.android.components.ViewModelComponent.class})
    public abstract static class BindsModule {
        private BindsModule() {
        }

        // Binds ValidationViewModel as a ViewModel in Hilt's view-model map. It must name the same class as the
        // key-set entry above.
        @Binds
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(ValidationViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(ValidationViewModel viewModel);
    }

}

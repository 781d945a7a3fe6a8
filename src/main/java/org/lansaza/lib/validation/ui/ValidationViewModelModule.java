package org.lansaza.lib.validation.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@b9.a_2(topLevelClass=v0_2.class)
public final class ValidationViewModelModule {
    private ValidationViewModelModule() {
    }

    @Module
    @InstallIn(value={t8.b_2.class})
    public static final class ProvidesModule {
        private ProvidesModule() {
        }

        // Registers v0_2 in Hilt's view-model key set. The map value is always true.
        @Provides
        @q9.d_2
        @q9.f_2(v0_2.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            return true;
        }
    }

    @Module
    @InstallIn(value={t8.f_2.class})
    public abstract static class BindsModule {
        private BindsModule() {
        }

        // Binds v0_2 as a ViewModel in Hilt's view-model map. It must name the same class as the
        // key-set entry above.
        @Binds
        @q9.d_2
        @q9.f_2(v0_2.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(v0_2 viewModel);
    }

}

/*
 * Registers ValidationUiEntry with Dagger through two nested Hilt modules. ValidationFlagModule,
 * installed in y8.b_2, provides a constant boolean tagged with d_2 and
 * f_2(ValidationUiEntry.class). ViewModelBindingModule, installed in y8.f_2, binds
 * ValidationUiEntry as its h2_2 supertype under the same tags.
 */
package org.lansaza.lib.validation.ui;

import androidx.lifecycle.h2_2;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;

import v9.d_2;
import v9.f_2;

/**
 * Dagger modules registering {@link ValidationUiEntry}.
 */
@g9.a_2(topLevelClass = ValidationUiEntry.class)
public final class ValidationUiModule {
    private ValidationUiModule() {}

    @Module
    @InstallIn(y8.b_2.class)
    public static final class ValidationFlagModule {
        private ValidationFlagModule() {}

        @Provides
        @d_2
        @f_2(ValidationUiEntry.class)
        @dagger.hilt.android.internal.lifecycle.f_2.a_2
        public static boolean provideEnabled() {
            return true;
        }
    }

    @Module
    @InstallIn(y8.f_2.class)
    public abstract static class ViewModelBindingModule {
        private ViewModelBindingModule() {}

        @Binds
        @d_2
        @f_2(ValidationUiEntry.class)
        @dagger.hilt.android.internal.lifecycle.f_2
        public abstract h2_2 bindViewModel(ValidationUiEntry viewModel);
    }
}

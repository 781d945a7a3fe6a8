package org.lansaza.lib.iconpicker.pack.ui;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import org.lansaza.lib.iconpicker.pack.data.IconPackRepository;

/**
 * Holds providers rather than instances, so each dependency is fetched only when get() builds a
 * view model.
 */
@dagger.internal.e_2
@dagger.internal.z_2
@dagger.internal.a0_2
public final class PackViewModelFactory implements dagger.internal.h_2<IconPackPickerViewModel> {
    private final dagger.internal.w_2<Application> application;
    private final dagger.internal.w_2<IconPackRepository> packDataSource;
    private final dagger.internal.w_2<SavedStateHandle> savedStateHandle;

    /**
     * Private; instances come from create(). Each provider is stored under its matching field.
     */
    private PackViewModelFactory(dagger.internal.w_2<Application> applicationProvider, dagger.internal.w_2<SavedStateHandle> savedStateHandleProvider, dagger.internal.w_2<IconPackRepository> packDataSourceProvider) {
        this.application = applicationProvider;
        this.savedStateHandle = savedStateHandleProvider;
        this.packDataSource = packDataSourceProvider;
    }

    public static PackViewModelFactory create(dagger.internal.w_2<Application> applicationProvider, dagger.internal.w_2<SavedStateHandle> savedStateHandleProvider, dagger.internal.w_2<IconPackRepository> packDataSourceProvider) {
        return new PackViewModelFactory(applicationProvider, savedStateHandleProvider, packDataSourceProvider);
    }

    /**
     * Builds directly without providers. The argument order application, savedStateHandle,
     * repository must match the view model constructor.
     */
    public static IconPackPickerViewModel newInstance(Application application, SavedStateHandle savedStateHandle, IconPackRepository iconPackRepository) {
        return new IconPackPickerViewModel(application, savedStateHandle, iconPackRepository);
    }

    @Override
    public IconPackPickerViewModel get() {
        // Every get() calls all three providers and returns a new view model.
        return newInstance(this.application.get(), this.savedStateHandle.get(), this.packDataSource.get());
    }
}

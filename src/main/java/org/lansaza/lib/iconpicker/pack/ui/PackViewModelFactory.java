/*
 * Dagger factory that builds IconPackPickerViewModel from three providers. create stores the
 * providers; each get call takes one value from each provider, in application, saved-state,
 * repository order, and hands them to newInstance, which calls the view model constructor.
 * newInstance can also be called directly with values already in hand.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import org.lansaza.lib.iconpicker.pack.data.IconPackRepository;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata
public final class PackViewModelFactory implements dagger.internal.Factory<IconPackPickerViewModel> {
    private final dagger.internal.Provider<Application> application;
    private final dagger.internal.Provider<IconPackRepository> packDataSource;
    private final dagger.internal.Provider<SavedStateHandle> savedStateHandle;

    /**
     * Private, so instances come only from create; the parameter order (application, saved state,
     * repository) differs from the field declaration order.
     */
    private PackViewModelFactory(dagger.internal.Provider<Application> applicationProvider, dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider, dagger.internal.Provider<IconPackRepository> packDataSourceProvider) {
        this.application = applicationProvider;
        this.savedStateHandle = savedStateHandleProvider;
        this.packDataSource = packDataSourceProvider;
    }

    public static PackViewModelFactory create(dagger.internal.Provider<Application> applicationProvider, dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider, dagger.internal.Provider<IconPackRepository> packDataSourceProvider) {
        return new PackViewModelFactory(applicationProvider, savedStateHandleProvider, packDataSourceProvider);
    }

    public static IconPackPickerViewModel newInstance(Application application, SavedStateHandle savedStateHandle, IconPackRepository iconPackRepository) {
        return new IconPackPickerViewModel(application, savedStateHandle, iconPackRepository);
    }

    @Override
    public IconPackPickerViewModel get() {
        // Nothing is cached here: every call builds a new view model from whatever each provider
        // returns at that moment.
        return newInstance(this.application.get(), this.savedStateHandle.get(), this.packDataSource.get());
    }
}

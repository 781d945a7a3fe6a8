/*
 * Supplies ValidationViewModel instances to Dagger by pulling an Application and a
 * ValidationRepository from two providers and passing them to the view model's constructor. The
 * constructor is private, so callers obtain a factory through create and call get each time they
 * need an instance. newInstance is the construction step that get uses, and it can also be called
 * directly once both dependencies are resolved.
 */
package org.lansaza.lib.validation.ui;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.lansaza.lib.validation.data.ValidationRepository;

@ScopeMetadata
@DaggerGenerated
@QualifierMetadata
public final class ViewModelFactory
implements Factory<ValidationViewModel> {
    private final Provider<Application> applicationProvider;
    private final Provider<ValidationRepository> repositoryProvider;

    private ViewModelFactory(Provider<Application> applicationProvider, Provider<ValidationRepository> repositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Stores the providers without calling them, so neither dependency is resolved until get runs.
     */
    public static ViewModelFactory create(Provider<Application> applicationProvider, Provider<ValidationRepository> repositoryProvider) {
        return new ViewModelFactory(applicationProvider, repositoryProvider);
    }

    /**
     * Builds ValidationViewModel directly from resolved dependencies and bypasses the providers.
     */
    public static ValidationViewModel newInstance(Application application, ValidationRepository validationRepository) {
        return new ValidationViewModel(application, validationRepository);
    }

    @Override
    public ValidationViewModel get() {
        // Each call asks both providers again and constructs a new ValidationViewModel. Nothing here caches the
        // result.
        return ViewModelFactory.newInstance(this.applicationProvider.get(), this.repositoryProvider.get());
    }
}

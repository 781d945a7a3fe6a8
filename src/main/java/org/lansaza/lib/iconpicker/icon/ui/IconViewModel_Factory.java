/*
 * Dagger factory that builds IconPickerViewModel from an Application provider and an
 * IconPickerSettings provider. create only stores the providers. get asks each provider once per
 * call, in that order, and passes the results to newInstance, so every get yields a new view
 * model.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import android.app.Application;

import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings;

@dagger.internal.ScopeMetadata
@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
public final class IconViewModel_Factory implements dagger.internal.Factory<IconPickerViewModel> {
  private final dagger.internal.Provider<Application> applicationProvider;

  private final dagger.internal.Provider<IconPickerSettings> repositoryProvider;

  private IconViewModel_Factory(dagger.internal.Provider<Application> applicationProvider,
      dagger.internal.Provider<IconPickerSettings> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IconPickerViewModel get() {
    // The providers are queried here rather than in the constructor, so each get uses the values
    // they supply at that moment.
    return newInstance(applicationProvider.get(), repositoryProvider.get());
  }

  public static IconViewModel_Factory create(dagger.internal.Provider<Application> applicationProvider,
      dagger.internal.Provider<IconPickerSettings> repositoryProvider) {
    return new IconViewModel_Factory(applicationProvider, repositoryProvider);
  }

  public static IconPickerViewModel newInstance(Application application,
      IconPickerSettings repository) {
    return new IconPickerViewModel(application, repository);
  }
}

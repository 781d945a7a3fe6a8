/*
 * Builds BitmapCropViewModel instances for Dagger from an Application supplier. The get method
 * pulls an Application from the stored provider and hands it to newInstance, which calls the view
 * model constructor.
 */
package org.lansaza.lib.bitmapcrop.ui;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@DaggerGenerated
@QualifierMetadata
public final class ApplicationModelFactory implements Factory<BitmapCropViewModel> {
  private final Provider<Application> applicationProvider;

  private ApplicationModelFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  /**
   * Each call asks the provider again and constructs a new view model. This class keeps no
   * instance between calls.
   */
  @Override
  public BitmapCropViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static ApplicationModelFactory create(Provider<Application> applicationProvider) {
    return new ApplicationModelFactory(applicationProvider);
  }

  public static BitmapCropViewModel newInstance(Application application) {
    return new BitmapCropViewModel(application);
  }
}

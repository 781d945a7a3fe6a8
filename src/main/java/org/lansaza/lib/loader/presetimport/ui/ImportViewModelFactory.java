/*
 * Provider that builds PresetImportViewModel instances from three injected providers: an
 * Application, LicenseSettings and MainSettings. Callers obtain it through create, since the
 * constructor is private, then call get for each new view model. newInstance is the single place
 * where the constructor arguments are put in order, so get and any direct caller share it.
 */
package org.lansaza.lib.loader.presetimport.ui;

import android.app.Application;

import org.lansaza.config.LicenseSettings;
import org.lansaza.config.MainSettings;

@dagger.internal.a0_2
@dagger.internal.e_2
@dagger.internal.z_2
public final class ImportViewModelFactory implements dagger.internal.h_2<PresetImportViewModel> {
  private final dagger.internal.w_2<Application> applicationProvider;

  private final dagger.internal.w_2<LicenseSettings> configProvider;

  private final dagger.internal.w_2<MainSettings> prefsProvider;

  /**
   * Only create calls this constructor, so each factory keeps exactly the three providers it was
   * created with.
   */
  private ImportViewModelFactory(dagger.internal.w_2<Application> applicationProvider,
      dagger.internal.w_2<LicenseSettings> configProvider, dagger.internal.w_2<MainSettings> prefsProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
    this.prefsProvider = prefsProvider;
  }

  public static ImportViewModelFactory create(dagger.internal.w_2<Application> applicationProvider,
      dagger.internal.w_2<LicenseSettings> configProvider, dagger.internal.w_2<MainSettings> prefsProvider) {
    return new ImportViewModelFactory(applicationProvider, configProvider, prefsProvider);
  }

  public static PresetImportViewModel newInstance(Application application, LicenseSettings config,
      MainSettings prefs) {
    return new PresetImportViewModel(application, config, prefs);
  }

  @Override
  public PresetImportViewModel get() {
    return newInstance(applicationProvider.get(), configProvider.get(), prefsProvider.get());
  }
}

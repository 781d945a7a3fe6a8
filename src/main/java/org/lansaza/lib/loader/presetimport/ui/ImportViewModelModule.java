/*
 * Container for two nested modules tied to PresetImportViewModel: one supplies a constant true
 * flag, the other maps the view model to the ViewModel type. The outer class cannot be
 * instantiated because its only constructor is private.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.lifecycle.ViewModel;

@b9.a_2(topLevelClass = PresetImportViewModel.class)
public final class ImportViewModelModule {
  private ImportViewModelModule() {}

  @dagger.h_2
  @dagger.hilt.e_2(t8.b_2.class)
  public static final class ImportEnabledProvider {
    private ImportEnabledProvider() {}

    @dagger.i_2
    @q9.d_2
    @q9.f_2(PresetImportViewModel.class)
    @dagger.hilt.android.internal.lifecycle.f_2.a_2
    public static boolean provideEnabled() {
      return true;
    }
  }

  @dagger.h_2
  @dagger.hilt.e_2(t8.f_2.class)
  public abstract static class BindsModule {
    private BindsModule() {}

    @dagger.a_2
    @q9.d_2
    @q9.f_2(PresetImportViewModel.class)
    @dagger.hilt.android.internal.lifecycle.f_2
    public abstract ViewModel bindViewModel(PresetImportViewModel vm);
  }
}

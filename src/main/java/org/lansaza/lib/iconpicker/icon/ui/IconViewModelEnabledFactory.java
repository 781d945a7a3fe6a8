package org.lansaza.lib.iconpicker.icon.ui;

@dagger.internal.a0_2
@dagger.internal.e_2
@dagger.internal.z_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
public final class IconViewModelEnabledFactory implements dagger.internal.h_2<Boolean> {
  /**
   * The holder class loads on the first create() call, which gives one shared instance without
   * explicit locking.
   */
  private static final class SingletonHolder {
    static final IconViewModelEnabledFactory INSTANCE = new IconViewModelEnabledFactory();
  }

  @Override
  public Boolean get() {
    // Always Boolean.TRUE, because provideEnabled returns true.
    return provideEnabledValue();
  }

  public static IconViewModelEnabledFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static boolean provideEnabledValue() {
    return IconViewModelModule.ViewModelProvidesModule.provideEnabled();
  }
}

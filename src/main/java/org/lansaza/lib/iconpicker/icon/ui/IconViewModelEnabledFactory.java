/*
 * Dagger factory that supplies the Boolean from
 * IconViewModelModule.ViewModelProvidesModule.provideEnabled, which returns true. create hands out
 * one shared instance, held in a lazily initialized holder class. get recomputes the value on each
 * call instead of caching it.
 */
package org.lansaza.lib.iconpicker.icon.ui;

@dagger.internal.ScopeMetadata
@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
public final class IconViewModelEnabledFactory implements dagger.internal.Factory<Boolean> {
  private static final class SingletonHolder {
    static final IconViewModelEnabledFactory INSTANCE = new IconViewModelEnabledFactory();
  }

  @Override
  public Boolean get() {
    return provideEnabledValue();
  }

  public static IconViewModelEnabledFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static boolean provideEnabledValue() {
    return IconViewModelModule.ViewModelProvidesModule.provideEnabled();
  }
}

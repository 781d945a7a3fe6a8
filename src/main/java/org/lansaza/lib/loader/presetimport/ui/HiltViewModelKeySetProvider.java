/*
 * Shared Boolean provider whose get always yields true, because it delegates to
 * ImportEnabledProvider.provideEnabled, which returns a constant true.
 */
package org.lansaza.lib.loader.presetimport.ui;

@dagger.internal.a0_2
@dagger.internal.e_2
@dagger.internal.z_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
public final class HiltViewModelKeySetProvider implements dagger.internal.h_2<Boolean> {
  public static HiltViewModelKeySetProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean isEnabled() {
    return ImportViewModelModule.ImportEnabledProvider.provideEnabled();
  }

  @Override
  public Boolean get() {
    return isEnabled();
  }

  /**
   * The JVM builds INSTANCE only when create first touches this holder, and class initialization
   * runs once, so every create call returns the same object.
   */
  private static final class InstanceHolder {
    static final HiltViewModelKeySetProvider INSTANCE = new HiltViewModelKeySetProvider();
  }
}

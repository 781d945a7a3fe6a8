/*
 * Declares the subcomponent and factory types through which LockKustomIntro gets member injection;
 * the class itself cannot be instantiated.
 */
package org.lansaza.lib.inject;

import d.c.AndroidInjector;

import org.lansaza.lib.intro.LockKustomIntro;

public abstract class EnvModule_BindLockKustomIntro {
  private EnvModule_BindLockKustomIntro() {}

  public interface LockKustomIntroSubcomponent extends AndroidInjector<LockKustomIntro> {
    interface Factory extends AndroidInjector.Factory<LockKustomIntro> {
    }
  }
}

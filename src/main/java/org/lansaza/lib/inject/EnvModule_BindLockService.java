/*
 * Declares the subcomponent and factory type used to inject LockService; the private constructor
 * blocks instances.
 */
package org.lansaza.lib.inject;

import d.c.AndroidInjector;

import org.lansaza.lockscreen.LockService;

public abstract class EnvModule_BindLockService {
  private EnvModule_BindLockService() {}

  public interface LockServiceSubcomponent extends AndroidInjector<LockService> {
    interface Factory extends AndroidInjector.Factory<LockService> {
    }
  }
}

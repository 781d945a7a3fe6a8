/*
 * Hilt base for CachedService subclasses that injects members in onCreate before calling the base
 * onCreate, so injected fields are set before the background cache read and the screen receiver
 * start. The component manager is built lazily with double-checked locking on a volatile field,
 * and the injected flag keeps inject to at most one run. inject casts the component to
 * FitnessServiceComponent and this service to FitnessService, so the concrete subclass must be a
 * FitnessService.
 */
package org.lansaza.lib.services;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltCachedService extends CachedService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      FitnessServiceComponent fitnessServiceComponent = ((FitnessServiceComponent) generatedComponent());
      fitnessServiceComponent.inject(((FitnessService) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  @CallSuper
  public void onCreate() {
    inject();
    super.onCreate();
  }
}

/*
 * Declares the NotifyClickActivity subcomponent and factory interface, which DaggerAppComponent
 * implements to inject the activity's presenter; the class cannot be instantiated.
 */
package org.lansaza.lib.inject;

import d.c.AndroidInjector;

import org.lansaza.lib.notify.NotifyClickActivity;

public abstract class NotifyActivitiesModule_BindNotifyClickActivity {
  private NotifyActivitiesModule_BindNotifyClickActivity() {}

  public interface NotifyClickActivitySubcomponent extends AndroidInjector<NotifyClickActivity> {
    interface Factory extends AndroidInjector.Factory<NotifyClickActivity> {
    }
  }
}

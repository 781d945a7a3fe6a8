/*
 * Adapts NotifyModule.provideNotifyPresenter into a Factory<NotifyPresenter>. Each get() pulls a
 * Context from the given provider and calls the module again. DaggerAppComponent wraps it with
 * DoubleCheck.a and shares it among activity and service injections.
 */
package org.lansaza.lib.inject;

import android.content.Context;

import d.d.Factory;
import d.d.Preconditions;

import javax.inject.Provider;

import org.lansaza.lib.notify.NotifyPresenter;

public final class NotifyModule_ProvideNotifyPresenterFactory implements Factory<NotifyPresenter> {
  private final NotifyModule module;

  private final Provider<Context> contextProvider;

  public NotifyModule_ProvideNotifyPresenterFactory(NotifyModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotifyPresenter get() {
    return provideNotifyPresenter(module, contextProvider.get());
  }

  public static NotifyModule_ProvideNotifyPresenterFactory create(NotifyModule module,
      Provider<Context> contextProvider) {
    return new NotifyModule_ProvideNotifyPresenterFactory(module, contextProvider);
  }

  /**
   * get() uses this static form. The module's result goes through Preconditions.a with a
   * null-return message before being returned.
   */
  public static NotifyPresenter provideNotifyPresenter(NotifyModule instance, Context context) {
    NotifyPresenter presenter = instance.provideNotifyPresenter(context);
    Preconditions.a(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}

/*
 * Turns AppModule.provideAppContext into a Provider<Context>. Each get() takes the KApp from the
 * supplied provider and hands it to the module, with no caching of its own.
 */
package org.lansaza.lib.inject;

import android.content.Context;

import d.d.Factory;
import d.d.Preconditions;

import javax.inject.Provider;

import org.lansaza.lib.KApp;

public final class AppModule_ProvideApplicationFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<KApp> applicationProvider;

  public AppModule_ProvideApplicationFactory(AppModule module,
      Provider<KApp> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideApplication(module, applicationProvider.get());
  }

  public static AppModule_ProvideApplicationFactory create(AppModule module,
      Provider<KApp> applicationProvider) {
    return new AppModule_ProvideApplicationFactory(module, applicationProvider);
  }

  /**
   * get() delegates to this static entry. The module's result goes through Preconditions.a, with a
   * message about null returns, before it is returned.
   */
  public static Context provideApplication(AppModule instance, KApp application) {
    Context context = instance.provideAppContext(application);
    Preconditions.a(context, "Cannot return null from a non-@Nullable @Provides method");
    return context;
  }
}
